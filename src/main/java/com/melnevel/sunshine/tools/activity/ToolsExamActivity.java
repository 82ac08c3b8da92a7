/*
 * Shows exam arrangements, first from a cached JSON response and then refreshed over the network
 * in two chained requests. On create, the cache is drawn into the list and a refresh starts at
 * once. Each refresh, whether started here or by a swipe, first checks the stored office password
 * with OfficeApi.getOffice, and only a status of 1 leads on to fetchExams. A successful fetch
 * overwrites the cache entry "cache_tools_exam" and calls loadCachedExams again, so the list is
 * rebuilt from the cache rather than straight from the response. A rejected password opens a
 * dialog that can send the user to PersonalBindingActivity and close this screen.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.OfficeApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.adapter.ExamAdapter;
import com.melnevel.sunshine.tools.model.Contact;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.NameComparator;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试安排查询
 */
public class ToolsExamActivity extends BaseActivity {

    /**
     * Refresh spinner; every network path turns it off if it is still spinning, and all Snackbars
     * here anchor to it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noResultLayout;
    private TextView noResultText;

    private ExamAdapter adapter;
    /**
     * Backing list handed to ExamAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<Contact> exams=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_exam);

        // setupToolbar and initViews must run before loadCachedExams, which writes to the views
        // and the adapter that initViews creates; initViews also starts the first request, whose
        // reply arrives later and redraws from the cache again.
        setupToolbar();
        initViews();
        loadCachedExams();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon simply closes this screen.
                finish();
            }
        });
    }

    private void initViews() {
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        noResultLayout=(LinearLayout)findViewById(R.id.layout_noresult);
        noResultText=(TextView)findViewById(R.id.text_noresult);

        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // Posted so the spinner is set once the layout is attached; it only turns on when a
        // network connection is reported, because verifyPassword returns at once without one.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if(!AppPreferences.isNetworkConnected(ToolsExamActivity.this)){
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    swipeRefreshLayout.setRefreshing(true);
                }
            };
        });

        //初始化SwipeRefresh的监听器
        SwipeRefreshLayout.OnRefreshListener onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                verifyPassword();       //获取密码信息，判断密码是否有错
            }
        };

        // Runs the first password check and fetch directly, as a swipe would, before the listener
        // is registered; the spinner the posted runnable turns on is turned off by the reply
        // handlers.
        onRefreshListener.onRefresh();
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        //初始化RecyclerView
        adapter=new ExamAdapter(ToolsExamActivity.this,exams);
        // The adapter holds the exams list itself, so changes made in loadCachedExams appear after
        // notifyDataSetChanged.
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
     * Reads "cache_tools_exam", expecting an object whose "list" is an array of rows, each row an
     * array of strings; with no cache entry nothing is drawn.
     */
    private void loadCachedExams(){
        final CacheManager cacheManager=CacheManager.get(ToolsExamActivity.this);
        JSONObject jsonObject= cacheManager.getAsJSONObject("cache_tools_exam");
        try {
            if(null!=jsonObject) {
                jsonObject = cacheManager.getAsJSONObject("cache_tools_exam");
                // The literal text "null" in "list" counts as no exams: the empty message shows
                // and the current list is left untouched.
                if (null == jsonObject.getString("list") || "null".equals(jsonObject.getString("list"))) {
                    noResultLayout.setVisibility(View.VISIBLE);
                    noResultText.setText("当前没有考试信息，但也不要松懈哦");
                } else {
                    noResultLayout.setVisibility(View.GONE);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<Contact> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Contact exam = new Contact();
                        // Column 1 is the course name; time, room and seat come from columns 3, 4
                        // and 6 and are stored in the Contact's phone, email and address fields
                        // for the adapter to show.
                        exam.setName(jsonArray.getJSONArray(i).getString(1));
                        String examTime = jsonArray.getJSONArray(i).getString(3);
                        // A cell equal to "&nbsp;" counts as not yet published and is replaced by
                        // placeholder text. The same rule applies to room and seat.
                        if (examTime.equals("&nbsp;")) {
                            exam.setPhone("考试时间暂未公布");
                        } else {
                            exam.setPhone(examTime);
                        }
                        String examRoom = jsonArray.getJSONArray(i).getString(4);
                        if (examRoom.equals("&nbsp;")) {
                            exam.setEmail("教室暂未公布");
                        } else {
                            exam.setEmail(examRoom);
                        }
                        String examSeat = jsonArray.getJSONArray(i).getString(6);
                        if (examSeat.equals("&nbsp;")) {
                            exam.setAddress("座位暂未公布");
                        } else {
                            // A seat value such as "12" is shown as "（座位：12）".
                            exam.setAddress("（座位：" + examSeat + "）");
                        }

                        list.add(exam);
                    }
                    // Rows are built in a temporary list first, so a JSONException partway through
                    // leaves the shown list as it was.
                    exams.clear();
                    exams.addAll(list);

                    //排序
                    NameComparator comparator = new NameComparator();
                    // Sorted in place with NameComparator before the adapter is told to redraw.
                    Collections.sort(exams, comparator);
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (JSONException e){
            // A malformed cache entry only shows a failure Snackbar; the list keeps its previous
            // contents.
            e.printStackTrace();
            Snackbar.make(swipeRefreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /*
     * 验证教务处密码是否正确
     */
    private void verifyPassword() {
        // Without a network, a Snackbar is shown and the spinner stopped, so a swipe does not
        // leave it spinning.
        if(!AppPreferences.isNetworkConnected(ToolsExamActivity.this)){
            Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // The stored student number and office password both pass through RsaUtil.decryptBase64
        // before being sent.
        OfficeApi.getOffice(ToolsExamActivity.this,
                RsaUtil.decryptBase64(AppPreferences.getStudentNum(ToolsExamActivity.this)),
                RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(ToolsExamActivity.this)),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.log("密码判断成功",response.toString());
                        try {
                            // Status -1 shows the password dialog, and 1 starts the exam fetch.
                            // Any other status only stops the spinner.
                            if(-1==response.getInt("status")){      //密码错误
                                showPasswordErrorDialog();
                                if(swipeRefreshLayout.isRefreshing()){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }else if(1==response.getInt("status")){ //密码正确

                                // The exam request starts before "Msg" is read, so a missing "Msg"
                                // still lets the fetch run while the catch below stops the spinner
                                // and shows a toast.
                                fetchExams();

                                String userName = response.getString("Msg").trim();
                                // The trimmed "Msg" text is saved as the user name.
                                AppPreferences.setUserName(ToolsExamActivity.this, userName);
                            }else if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();

                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            Toast.makeText(ToolsExamActivity.this,"数据解析失败，请重试",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // An HTTP or connection failure only logs the status code and stops the
                        // spinner; the user sees no message.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.log("密码判断失败","状态码"+statusCode);
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /*
     * 获取考试信息
     */
    private void fetchExams() {
        if(!AppPreferences.isNetworkConnected(ToolsExamActivity.this)){
            Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // Sends the same decrypted credentials as verifyPassword.
        OfficeApi.getExam(ToolsExamActivity.this,
                RsaUtil.decryptBase64(AppPreferences.getStudentNum(ToolsExamActivity.this)),
                RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(ToolsExamActivity.this)),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.log("考试数据获取成功",response.toString());
                        try {
                            // Status 1 stores the whole response as the new cache and redraws from
                            // it; any other status is treated as a wrong password.
                            if(response.getInt("status")==1){
                                //更新缓存
                                CacheManager.get(ToolsExamActivity.this).put("cache_tools_exam", response);

                                loadCachedExams();

                                Snackbar.make(swipeRefreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                            }else{
                                showPasswordErrorDialog();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Snackbar.make(swipeRefreshLayout,R.string.faile_getdata,Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        }
                        // Reached on every success path, including a parse failure, so the spinner
                        // always stops here.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Status code 0 means no HTTP response came back and is reported as a
                        // connection failure; other codes as a data failure.
                        if(statusCode==0){
                            Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }else{
                            Snackbar.make(swipeRefreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /*
     * 教务处密码错误
     */
    private void showPasswordErrorDialog() {
        // Cancel only closes the dialog; confirm closes it, opens PersonalBindingActivity and
        // finishes this activity.
        new SweetAlertDialog(ToolsExamActivity.this, SweetAlertDialog.ERROR_TYPE)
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

                        startActivity(new Intent(ToolsExamActivity.this, PersonalBindingActivity.class));
                        ToolsExamActivity.this.finish();
                    }
                })
                .show();
    }
}
