/*
 * Shows extracurricular exercise records: totals of hours and score plus a list of dated entries,
 * read from a cached JSON response and refreshed over the network. On create, a query with empty
 * start and end dates starts and the cache is drawn; a reply with status 1 overwrites
 * "cache_tools_exercise" and loadCache redraws everything from that entry. The toolbar menu opens
 * a date range picker, whose onDateSet callback formats both ends as yyyyMMdd strings and runs the
 * same loadExercises query. A successful query also saves the total hours to AppPreferences and
 * broadcasts a change intent, while a rejected password offers a move to PersonalBindingActivity.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.ExerciseApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.adapter.ExerciseAdapter;
import com.melnevel.sunshine.tools.model.Detail;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课外锻炼信息
 */
public class ToolsExerciseActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noResultLayout;
    private TextView noResultText;

    private ExerciseAdapter adapter;
    /**
     * Backing list handed to ExerciseAdapter; loadCache clears and refills it in place so the
     * adapter keeps the same list object.
     */
    private ArrayList<Detail> exercises=new ArrayList<>();

    /**
     * allTimeText shows the whole hours, allScoreDecimalText the fraction followed by 小时, and
     * allScoreText the total score.
     */
    private TextView mechineText,realText,allTimeText,allScoreText,allScoreDecimalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_exercise);

        setupToolbar();
        // initViews starts the first network query before loadCache runs; the reply arrives later,
        // so the cache is drawn first and redrawn when the reply succeeds. Offline, the message
        // set by loadExercises can be hidden again by a cached list with entries.
        initViews();

        loadCache();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        mechineText=(TextView)findViewById(R.id.tv_tools_exercise_mechine);
        realText=(TextView)findViewById(R.id.tv_tools_exercise_real);
        allTimeText=(TextView)findViewById(R.id.tv_tools_exercise_alltime);
        allScoreText=(TextView)findViewById(R.id.tv_tools_exercise_allscore);
        allScoreDecimalText=(TextView)findViewById(R.id.tv_tools_exercise_allscore_decimal);
        noResultLayout=(LinearLayout)findViewById(R.id.layout_noresult);
        noResultText=(TextView)findViewById(R.id.text_noresult);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // Posted so the spinner is set after layout; it only turns on with a network connection,
        // since loadExercises returns at once without one.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if(AppPreferences.isNetworkConnected(ToolsExerciseActivity.this)){
                    swipeRefreshLayout.setRefreshing(true);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            };
        });

        //初始化SwipeRefresh的监听器
        SwipeRefreshLayout.OnRefreshListener onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empty start and end strings ask for the default query without a date range.
                loadExercises("","");
            }
        };

        // Runs the first query directly, before the listener is registered, the same way a swipe
        // would.
        onRefreshListener.onRefresh();
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        //初始化RecyclerView
        adapter=new ExerciseAdapter(ToolsExerciseActivity.this,exercises);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 读取缓存
     */
    private void loadCache(){
        // Expects "all" holding "alltime" and "allscore", an int "num", and entries under keys "0"
        // through num-1, each with "day", "time", "count", "fir" and "sec".
        CacheManager cm = CacheManager.get(ToolsExerciseActivity.this);
        JSONObject jsonResponse;
        jsonResponse=cm.getAsJSONObject("cache_tools_exercise");

        if(jsonResponse!=null){
            try {
                jsonResponse= cm.getAsJSONObject("cache_tools_exercise");
                JSONObject js1=jsonResponse.getJSONObject("all");
                String str=js1.getString("alltime");

                // With an empty "alltime", the totals show zero, and the entry list is emptied
                // without being read.
                if(str.isEmpty()){
                    // In this branch the empty-result area is left as it was.
                    allTimeText.setText("0");
                    allScoreDecimalText.setText(".0小时");
                    allScoreText.setText("总分0");
                    exercises.clear();
                    adapter.notifyDataSetChanged();
                }else{
                    //data消除脏数据
                    str = str.substring(str.indexOf('共') + 1, str.lastIndexOf('小'));
                    // Example: "共12.5小时" is cut to "12.5", giving z "12" and f ".5"; a whole
                    // "共2小时" gives z "2" and f ".0". Without '共' the cut starts at index 0. The
                    // text needs a '小', otherwise substring throws an exception the JSONException
                    // catch does not handle.
                    if(!str.contains(".")) str += ".0";
                    String z = str.substring(0, str.lastIndexOf('.'));              //整数部分
                    String f = str.substring(str.indexOf('.'));                     //小数部分

                    allTimeText.setText(z);
                    allScoreDecimalText.setText(f + "小时");
                    // An "allscore" of "85" is shown as "总分85".
                    allScoreText.setText("总分" + js1.getString("allscore"));

                    int num = jsonResponse.getInt("num");
                    // With num 0 the totals stay shown while the list is emptied and the empty
                    // message appears.
                    if (num == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText("近来没有锻炼数据，快去锻炼吧");
                        exercises.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        noResultLayout.setVisibility(View.GONE);

                        List<Detail> list = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            Detail detail = new Detail();
                            // Entries are numbered object keys rather than an array: num 3 reads
                            // keys "0", "1" and "2", and a missing key throws JSONException.
                            JSONObject js = jsonResponse.getJSONObject(String.valueOf(i));
                            // The five entry fields go into Detail's title, author, content,
                            // source and remark for the adapter to show.
                            detail.setTitle(js.getString("day"));
                            detail.setAuthor(js.getString("time"));
                            detail.setContent(js.getString("count"));
                            detail.setSource(js.getString("fir"));
                            detail.setRemark(js.getString("sec"));
                            list.add(detail);
                        }

                        // Entries are built in a temporary list first, so a failed entry leaves
                        // the shown list unchanged.
                        exercises.clear();
                        exercises.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (JSONException e){
                // On a parse failure the error text shows, but totals already set and the current
                // list stay as they are.
                e.printStackTrace();
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText("数据解析错误，稍后再来查询吧");
            }
        }
    }

    /**
     * 获取锻炼信息
     */
    private void loadExercises(String startTime,String endTime) {
        // Offline, the message goes to the empty-result area instead of a Snackbar, and the
        // spinner is stopped.
        if(!AppPreferences.isNetworkConnected(ToolsExerciseActivity.this)){
            noResultLayout.setVisibility(View.VISIBLE);
            noResultText.setText("请检查网络是否连接哦");
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // The student number and the exercise password, stored apart from the office password,
        // pass through RsaUtil.decryptBase64 before being sent.
        ExerciseApi.queryExercise(ToolsExerciseActivity.this,
                RsaUtil.decryptBase64(AppPreferences.getStudentNum(ToolsExerciseActivity.this)),
                RsaUtil.decryptBase64(AppPreferences.getStudentPassExercise(ToolsExerciseActivity.this)),
                startTime,
                endTime,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.log("锻炼数据获取成功",response.toString());
                        try {
                            if(response.getInt("status")==1){
                                //保存缓存
                                CacheManager cacheManager=CacheManager.get(ToolsExerciseActivity.this);
                                cacheManager.put("cache_tools_exercise",response);

                                // Redraws from the freshly stored cache before the success
                                // Snackbar shows.
                                loadCache();

                                Snackbar.make(swipeRefreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                                //存储数据
                                String data =response.getJSONObject("all").getString("alltime");
                                if(!data.isEmpty()) {
                                    //data消除脏数据
                                    data = data.substring(data.indexOf('共') + 1, data.lastIndexOf('小'));
                                    AppPreferences.setStudentDataExercise(ToolsExerciseActivity.this, data);
                                    //发送锻炼数据变化的广播
                                    Intent intentBroadcastExercise=new Intent("com.melnevel.sunshine.exerciseDataChange");
                                    sendBroadcast(intentBroadcastExercise);
                                }
                            }else{
                                // Any status other than 1 is treated as a wrong exercise password.
                                showPasswordErrorDialog();

                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText("您锻炼的密码输入有误哦");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText("数据解析失败，稍后再来查询吧");
                        }
                        // Reached on every success path, including parse failures, so the spinner
                        // always stops.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Status code 0 means no HTTP response came back and is shown as a network
                        // problem; other codes as a data failure.
                        if(statusCode==0){
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText("请检查网络是否连接哦");
                        }else{
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText("获取数据失败，稍后再来查询吧");
                        }
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /*
     * 锻炼密码错误
     */
    private void showPasswordErrorDialog() {
        // Cancel only closes the dialog; confirm closes it, opens PersonalBindingActivity and
        // finishes this activity.
        new SweetAlertDialog(ToolsExerciseActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oppos...")
                .setContentText("密码错误，现在去修改？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        startActivity(new Intent(ToolsExerciseActivity.this, PersonalBindingActivity.class));
                        ToolsExerciseActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tools_schoolcard, menu);
        // The inflated menu's action_school_card item is the one that opens the date range picker
        // below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_school_card) {
            showDatePicker();
            handled=true;
        }else{
            // Any other item, such as home, is passed on to the superclass.
            handled= super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * 显示时间选择器
     */
    private void showDatePicker() {
        // The picker opens on today's date from the device calendar.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance (
                this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );

        // The first four characters of the decrypted student number become the earliest selectable
        // year; a number that does not start with four digits makes parseInt throw
        // NumberFormatException. The range ends at the current year.
        String enrollmentYear=RsaUtil.decryptBase64(AppPreferences.getStudentNum(ToolsExerciseActivity.this)).substring(0,4);
        Logger.log("开始年份",enrollmentYear);
        dpd.setYearRange(Integer.parseInt(enrollmentYear), calendar.get(Calendar.YEAR));    //限制能够选择的年份

        dpd.setStartTitle("起始时间");
        dpd.setEndTitle("结束时间");

        // The tag "DatePickerDialog" is the one onResume looks up.
        dpd.show(getFragmentManager(), "DatePickerDialog");
    }

    //点击选择后的回调函数
    @Override
    public void onDateSet(DatePickerDialog dialog, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // Calendar months start at 0, so 1 is added, and month and day are padded to two digits:
        // monthStart 2 with dayStart 7 gives "03" and "07", so the start becomes the year followed
        // by "0307".
        String start_m, start_d, end_m, end_d;
        if (monthStart + 1 < 10) {
            start_m = "0" + (monthStart + 1);
        } else {
            start_m = "" + (monthStart + 1);
        }
        if (dayStart < 10) {
            start_d = "0" + (dayStart);
        } else {
            start_d = "" + (dayStart);
        }
        String startTime = String.valueOf(yearStart) + start_m + start_d;
        Logger.log("开始的时间",startTime);

        if (monthEnd + 1 < 10) {
            end_m = "0" + (monthEnd + 1);
        } else {
            end_m = "" + (monthEnd + 1);
        }
        if (dayEnd < 10) {
            end_d = "0" + (dayEnd);
        } else {
            end_d = "" + dayEnd;
        }
        // The end date is built the same way as the start.
        String endTime = String.valueOf(yearEnd) + end_m + end_d;
        Logger.log("结束的时间",endTime);

        // The ranged query goes through the same path as a refresh, so its result replaces the
        // cache and the drawn list.
        loadExercises(startTime,endTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果之前创建的dialog还在，重新设置它的listener
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag(
                "DatePickerDialog");
        // Reattaches the listener so a picker restored by the fragment manager after the activity
        // is recreated delivers its dates to this instance.
        if(dpd != null) dpd.setOnDateSetListener(ToolsExerciseActivity.this);
    }
}
