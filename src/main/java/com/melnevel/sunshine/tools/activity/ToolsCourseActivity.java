/*
 * Shows a weekly course timetable, first from a cached JSON response and then refreshed from the
 * network. On creation the views are wired, a refresh is started by calling the refresh listener
 * directly, and the cache is loaded. The refresh first checks the stored student credentials with
 * one request and, on status 1, fetches the timetable with a second. A successful fetch overwrites
 * the cache and goes back through loadCache, so cached and fresh data both take the parseSchedule
 * then buildCourseList path. parseSchedule fills the static courseGrid and sectionCounts arrays,
 * and buildCourseList reads them to build the PageState items handed to the view.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.OfficeApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.model.PageState;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsCourseActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private ToolsCourseView scheduleView;
    private AppBarLayout appBarLayout;
    /**
     * Rebuilt as a new list on every buildCourseList call and then passed to scheduleView.
     */
    private ArrayList<PageState> courseList;
    /**
     * Static, so every instance of this activity shares the grid and it outlives any one of them.
     * parseSchedule only writes rows 0 to 4. Per the parse log, field 0 is the course name, 1 the
     * weeks, 2 the teacher and 3 the place. Field 4 is copied from the JSON but buildCourseList
     * never reads it.
     */
    private static String[][][] courseGrid = new String[12][7][5];//[节次][星期][各项参数]
    /**
     * Index is 3*day + slot, with day 0 to 6 and slot 0 to 2; the third slot of day 2 is index 8.
     * It is static and never cleared, so a count missing from a later response keeps its earlier
     * value.
     */
    private static int[] sectionCounts = new int[21];//每天三个时段的课程节数，按星期依次存放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_schedule);
        initToolbar();
        // initViews must run before loadCache, because loadCache ends in buildCourseList, which
        // uses scheduleView and refreshLayout assigned in initViews.
        initViews();
        // Cached data is shown at once. The network refresh started inside initViews completes
        // asynchronously and later replaces it.
        loadCache();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar navigation icon simply closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolsCourseActivity.this.finish();
            }
        });
    }

    private void initViews(){
        scheduleView = (ToolsCourseView) findViewById(R.id.scheduleView);
        refreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        appBarLayout=(AppBarLayout)findViewById(R.id.app_bar_layout);


        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);  //设置刷新进度条颜色

        // The pull gesture is off, so refreshes come only from the direct onRefresh call below;
        // setRefreshing can still show the spinner.
        refreshLayout.setEnabled(false);
        // Posted so the spinner state is set once the layout is attached. By then checkPassword
        // has already been called and may be waiting on its request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // When offline the spinner stays off, matching the offline branch of
                // checkPassword, which shows a message instead.
                if (!AppPreferences.isNetworkConnected(ToolsCourseActivity.this)) {
                    refreshLayout.setRefreshing(false);
                }else{
                    refreshLayout.setRefreshing(true);
                }
            }
        });

        SwipeRefreshLayout.OnRefreshListener listener=new SwipeRefreshLayout.OnRefreshListener() {            //创建下拉刷新监听器listener
            @Override
            public void onRefresh() {
                checkPassword();
            }
        };
        // Called directly, so checkPassword runs synchronously inside onCreate, before loadCache.
        listener.onRefresh();                        //手动触发一次刷新
        refreshLayout.setOnRefreshListener(listener);                  //设置下拉刷新监听器
    }

    private void loadCache(){
        CacheManager cacheManager = CacheManager.get(this);
        // The cache is looked up twice, once to test and once to read. With no cached entry
        // nothing is drawn and the spinner is left as it is.
        if(cacheManager.getAsJSONObject("cache_tools_course") != null)
            try {
                parseSchedule(cacheManager
                        .getAsJSONObject("cache_tools_course").getJSONArray("list"));
                buildCourseList();
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(appBarLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
    }

    /**
     * Checks the saved credentials with the server before any timetable request. Both stored
     * values are passed through RsaUtil.decryptBase64 on every call.
     */
    private void checkPassword() {
        if (!AppPreferences.isNetworkConnected(ToolsCourseActivity.this)) {
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        } else {
            OfficeApi.getOffice(
                    this,
                    RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)),
                    RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(this)),
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.log("密码判断成功", response.toString());
                            try {

                                // -1 and 1 are handled below. Any other status only stops the
                                // spinner.
                                if (-1 == response.getInt("status")) {
                                    // Offers to open the binding screen. The spinner is stopped
                                    // because no timetable request follows on this path.
                                    showPasswordErrorDialog();
                                    if (refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }else if(1 == response.getInt("status")){
                                    // The timetable request starts before Msg is read. If Msg is
                                    // missing or not a string, the fetch still proceeds while the
                                    // catch below stops the spinner and shows the parse-failure
                                    // toast.
                                    fetchCourseData();
                                    String name = response.getString("Msg").trim();
                                    // The trimmed Msg text is stored as the user name.
                                    AppPreferences.setUserName(ToolsCourseActivity.this, name);
                                } else if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                Toast.makeText(ToolsCourseActivity.this,"数据解析失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Logger.log("密码判断失败", "状态码"+statusCode);
                            // A failed credential check only stops the spinner; no message is
                            // shown to the user.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Requests the timetable and, on status "1", stores the whole response as the new cache and
     * redraws from it.
     */
    private void fetchCourseData() {
        //调用api获取课表
        if(!AppPreferences.isNetworkConnected(ToolsCourseActivity.this)){
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }else{
            OfficeApi.getCourse(
                    this,
                    RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)),
                    RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(this)),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.log("课表数据获取成功",response.toString());
                            try {
                                // Here status is compared as the string "1", while checkPassword
                                // reads it with getInt. Any other value is reported as a wrong
                                // password.
                                if (response.getString("status").equals("1")) {

                                    CacheManager.get(ToolsCourseActivity.this)
                                            .put("cache_tools_course", response);
                                    // Reloading through loadCache keeps a single parse path. It
                                    // also stops the spinner, because buildCourseList does so at
                                    // its end.
                                    loadCache();
                                    /*发送更新课表的广播*/
                                    Intent intent = new Intent("com.melnevel.sunshine.courseDataChange");
                                    sendBroadcast(intent);
                                    Snackbar.make(appBarLayout, R.string.success_getdata, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } else {
                                    Snackbar.make(appBarLayout, R.string.faile_wrongpassword, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Snackbar.make(appBarLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();
                            }
                            // Runs after every success outcome, including JSON errors, so no
                            // success path leaves the spinner running.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Logger.log("课表数据获取失败", String.valueOf(statusCode));
                            // A status code of 0 is treated as a connection failure; any other
                            // code is reported as a data failure.
                            if(statusCode==0){
                                Snackbar.make(appBarLayout, R.string.faile_connect, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }else{
                                Snackbar.make(appBarLayout, R.string.faile_getdata, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Reads the first six elements of scheduleArr. Elements 0 to 4 are time-slot rows, each an
     * array of seven day arrays of up to five strings. Element 5 is an array whose first object
     * maps sectionCounts indexes to counts, both given as strings. Any exception stops parsing
     * where it happened and is only printed, leaving the values already copied in place.
     */
    public void parseSchedule(JSONArray scheduleArr){
        //我们先解析课程表及课程的节次情况
        try {
            //初始化courseGrid，把所有的值设为null
            for (int section = 0; section < 12; section++) {
                for (int x = 0; x < 7; x++) {
                    for (int y = 0; y < 5; y++) {
                        // The text "null", not a Java null, marks an empty field. This lets
                        // buildCourseList call equals on every cell without a null check.
                        courseGrid[section][x][y] = "null";
                    }
                }
            }
            for(int x = 0;x<6;x++){
                if(x!=5){
                    //跳过 json表里没有这一行的数据
                    if(scheduleArr.isNull(x)) {
                        continue;
                    }
                    JSONArray dayofcourseArr = scheduleArr.getJSONArray(x);
                    for(int y = 0;y<7;y++){
                        //跳过没有课的那天
                        if (dayofcourseArr.isNull(y)) {
                            continue;
                        }
                        JSONArray courseArr = dayofcourseArr.getJSONArray(y);
                        for (int z = 0;z<5;z++){
                            //跳过错误或多余的的项
                            if(courseArr.isNull(z) || courseArr.getString(z).equals("null")) {
                                continue;
                            }else{
                                courseGrid[x][y][z] = courseArr.getString(z);
                             }
                        }
                        Logger.log("课程数据","星期"+(y+1)+",第"+(x+1)+"节次,"
                                        +"课程名："+courseGrid[x][y][0]+"，"
                                        +"持续周数："+courseGrid[x][y][1]+"，"
                                        +"任课教师："+courseGrid[x][y][2]+"，"
                                        +"上课地点："+courseGrid[x][y][3]);
                    }
                }else {
                    // Element 5 carries the per-day slot counts rather than courses.
                    if (scheduleArr.isNull(5)){
                        continue;
                    }
                    JSONArray sectionsArr = scheduleArr.getJSONArray(5);
                    Logger.log("课程数据","最后的王牌："+ sectionsArr.toString());
                    if (!sectionsArr.isNull(0)){

                        // Only the first object is read. Each key indexes sectionCounts and each
                        // value is a count; for example {"4":"3"} sets sectionCounts[4] to 3, the
                        // middle slot of day 1.
                        JSONObject sectionsObj = sectionsArr.getJSONObject(0);

                        Iterator<String> it=sectionsObj.keys();
                        while(it.hasNext()){
                            String key=it.next();

                            // A key that is not a number or is above 20 throws here or on the next
                            // line. The catch then ends parsing, and any keys not yet visited stay
                            // unread.
                            int i = Integer.parseInt(key);

                            sectionCounts[i] = Integer.parseInt(sectionsObj.getString(key));

                            Logger.log("课程数据", "课程节数情况："+sectionCounts[i]);
                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns each filled cell of rows 0 to 4 into one PageState, with scale set to the weekday
     * number 1 to 7. The setWidth and setHeight values depend on the row and, for rows 1, 3 and 4,
     * also on that day's sectionCounts entry.
     */
    private void buildCourseList(){
        courseList = new ArrayList<>();

        for(int x = 0; x< 5; x++){
            //结果得出的courseGrid[5][7][5]里 ，5表示当前课程是当天第几节，7表示星期几的课程，5则是各项参数，如上示。
            for (int y =0; y< 7; y++){
                // The inner loop does work only at z == 4, so each cell with a course name yields
                // one item. An empty name breaks out before that point.
                for (int z = 0; z<5; z++){
                    if (courseGrid[x][y][0].equals("null")){
                        break;
                    }
                    //将课程填到课表,得到课程的四个参数

                    if (z == 4){
                        if (x == 0){
                            PageState item = new PageState();
                            item.setScale(y + 1);
                            item.setWidth(1);
                            item.setHeight(2);
                            item.setTitle(courseGrid[x][y][0]);
                            item.setFooter(courseGrid[x][y][1]);
                            item.setNote(courseGrid[x][y][2]);
                            item.setHint(courseGrid[x][y][3]);
                            courseList.add(item);
                        }
                        if (x == 1){
                            PageState item = new PageState();
                            item.setScale(y + 1);
                            item.setWidth(3);
                            item.setHeight(sectionCounts[3*(y+1)-3]);
                            item.setTitle(courseGrid[x][y][0]);
                            item.setFooter(courseGrid[x][y][1]);
                            item.setNote(courseGrid[x][y][2]);
                            item.setHint(courseGrid[x][y][3]);
                            courseList.add(item);
                        }
                        if (x == 2){
                            PageState item = new PageState();
                            item.setScale(y + 1);
                            item.setWidth(6);
                            item.setHeight(2);
                            item.setTitle(courseGrid[x][y][0]);
                            item.setFooter(courseGrid[x][y][1]);
                            item.setNote(courseGrid[x][y][2]);
                            item.setHint(courseGrid[x][y][3]);
                            courseList.add(item);
                        }
                        if (x == 3){
                            // 3*(y+1)-2 equals 3y+1, the middle slot of day y; for y = 0 that is
                            // sectionCounts[1].
                            int sectionCount = sectionCounts[3*(y+1)-2];
                            // A count of 1 re-emits row 2's course, not row 3's, with width 6 and
                            // height 3, in addition to the item row 2 already produced. Because of
                            // the break above, this is reached only when row 3 itself has a course
                            // name.
                            if (sectionCount == 1){
                                PageState item = new PageState();
                                item.setScale(y + 1);
                                item.setWidth(6);
                                item.setHeight(3);
                                item.setTitle(courseGrid[2][y][0]);
                                item.setFooter(courseGrid[2][y][1]);
                                item.setNote(courseGrid[2][y][2]);
                                item.setHint(courseGrid[2][y][3]);
                                courseList.add(item);
                            }else{
                                // Otherwise row 3's own course is added with width 8 and the slot
                                // count as height. That height is 0 if no count was ever received
                                // for this index.
                                PageState item = new PageState();
                                item.setScale(y + 1);
                                item.setWidth(8);
                                item.setHeight(sectionCount);
                                item.setTitle(courseGrid[x][y][0]);
                                item.setFooter(courseGrid[x][y][1]);
                                item.setNote(courseGrid[x][y][2]);
                                item.setHint(courseGrid[x][y][3]);
                                courseList.add(item);
                            }
                        }
                        if (x == 4){
                            PageState item = new PageState();
                            item.setScale(y + 1);
                            item.setWidth(10);
                            item.setHeight(sectionCounts[3*(y+1)-1]);
                            item.setTitle(courseGrid[x][y][0]);
                            item.setFooter(courseGrid[x][y][1]);
                            item.setNote(courseGrid[x][y][2]);
                            item.setHint(courseGrid[x][y][3]);
                            courseList.add(item);
                        }
                    }
                }
            }
        }

        // The view receives the fresh list, so items from an earlier build are dropped.
        scheduleView.setClassList(courseList);
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm opens PersonalBindingActivity and finishes this
     * activity, so going back from that screen does not return here.
     */
    private void showPasswordErrorDialog(){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Oppos...")
                .setContentText("密码错误，现在去修改？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Intent i = new Intent(ToolsCourseActivity.this, PersonalBindingActivity.class);
                        startActivity(i);
                        ToolsCourseActivity.this.finish();
                    }
                }).show();
    }
}
