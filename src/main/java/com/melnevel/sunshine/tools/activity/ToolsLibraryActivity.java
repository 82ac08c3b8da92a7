/*
 * Shows a user's library account summary and borrowed-book list, painting both from a CacheManager
 * cache and refreshing them over the network. initViews calls the refresh listener once, so the
 * two LibraryApi requests start before onCreate paints the cached data with loadPersonalInfo and
 * loadBorrowList. A response with status 1 is written to the cache under the key its loader reads,
 * and that loader then redraws the screen, so the cache is the only path from network to screen. A
 * borrow result also stores a summary string in AppPreferences and broadcasts an intent. A
 * personal-info status of -1 offers to open the account binding screen.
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

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.LibraryApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.adapter.LibraryAdapter;
import com.melnevel.sunshine.tools.model.Summary;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsLibraryActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText, nameText, volumeText, arrearsText;

    private LibraryAdapter adapter;
    /**
     * Shared with the adapter at construction, so loadBorrowList changes this list in place and
     * then notifies the adapter rather than replacing the reference.
     */
    private ArrayList<Summary> borrowList = new ArrayList<Summary>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tools_library);

        initToolbar();
        // Must run before the two loaders because they write into the views found here; it also
        // starts the first network requests.
        initViews();
        loadPersonalInfo();
        loadBorrowList();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nameText = (TextView) findViewById(R.id.tv_tools_library_name);
        volumeText = (TextView) findViewById(R.id.tv_tools_library_volume);
        arrearsText = (TextView) findViewById(R.id.tv_tools_library_arrears);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_noresult);
        emptyText = (TextView) findViewById(R.id.text_noresult);

        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // Posted so it runs after the views are attached. The spinner is shown only when a network
        // is available, which matches whether the requests started by the listener call below
        // actually went out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!AppPreferences.isNetworkConnected(ToolsLibraryActivity.this)) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        // Pull-to-refresh and the first load share this listener. Both requests also share the one
        // spinner, so the first response to finish hides it.
        final SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPersonalInfo();
                requestBorrowInfo();
            }
        };
        // Called directly because setRefreshing(true) on a SwipeRefreshLayout does not invoke the
        // listener, so without this no request would run until the user swipes.
        listener.onRefresh();
        refreshLayout.setOnRefreshListener(listener);

        adapter = new LibraryAdapter(this, borrowList);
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

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the cached personal-info response, whose "list" is a positional array: index 0 is the
     * name, index 10 the borrowed-volume text and index 12 the arrears. With nothing cached the
     * header views keep whatever they already show.
     */
    private void loadPersonalInfo() {
        CacheManager cacheManager = CacheManager.get(ToolsLibraryActivity.this);
        JSONObject cacheObject = cacheManager.getAsJSONObject("cache_tools_library_personal");

        JSONArray array;
        String bookNumber, borrowNumber;
        try {
            if (cacheObject != null) {
                array = cacheManager.getAsJSONObject("cache_tools_library_personal").getJSONArray("list");

                nameText.setText("欢迎您：" + array.getString(0));

                // JSONArray.isNull is also true for an index past the end, so a short array lands
                // here. The volume then shows 0, the arrears view shows a query-failed message,
                // and the user name is not saved.
                if (array.isNull(10)) {
                    volumeText.setText("0");
                    arrearsText.setText("查询失败");
                } else {
                    bookNumber = array.getString(10);
                    Logger.log("借书次数", "" + bookNumber);
                    // keep only the number before the last '册'
                    borrowNumber = bookNumber.substring(0, bookNumber.lastIndexOf('册'));
                    if (borrowNumber.isEmpty()) {
                        volumeText.setText("0");
                    } else {
                        volumeText.setText(borrowNumber);
                    }
                    // An empty arrears field is shown as zero yuan; a value such as "1.5" becomes
                    // "欠款1.5元".
                    if (array.getString(12).isEmpty()) {
                        arrearsText.setText("欠款0元");
                    } else {
                        arrearsText.setText("欠款" + array.getString(12) + "元");
                    }
                    // The name is saved to preferences only when the volume field is present.
                    AppPreferences.setUserName(ToolsLibraryActivity.this, array.getString(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /**
     * Each entry of the cached "list" is itself an array. Index 1 holds "title-author", and
     * indexes 2 and 3 go to the unit and note. The cache key must match the one requestBorrowInfo
     * writes. With nothing cached, the current rows and empty view are left as they are.
     */
    private void loadBorrowList() {
        CacheManager cacheManager = CacheManager.get(this);
        if (cacheManager.getAsJSONObject("cache_tools_schoolcard_borrow") != null) {
            // Rows are built here first, so a parse error thrown mid-loop jumps to the catch
            // before borrowList is cleared and the previously shown rows stay.
            List<Summary> tempList = new ArrayList<Summary>();

            JSONArray array;
            JSONObject object;

            try {
                object = cacheManager.getAsJSONObject("cache_tools_schoolcard_borrow");
                if (!object.isNull("list")) {
                    array = object.getJSONArray("list");
                    int size = array.length();
                    emptyLayout.setVisibility(View.GONE);
                    for (int i = 0; i < size; i++) {
                        Summary summary = new Summary();
                        // "Dune-Herbert" gives name "Dune" and value "Herbert". With more hyphens,
                        // only the first two pieces are used.
                        String[] titleAndAuthor = array.getJSONArray(i).getString(1).split("-");
                        summary.setName(titleAndAuthor[0]);
                        summary.setValue(titleAndAuthor[1]);
                        summary.setUnit(array.getJSONArray(i).getString(2));
                        summary.setNote(array.getJSONArray(i).getString(3));
                        tempList.add(summary);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("当前没有借书，快去借书来看吧");
                }

                // When "list" is null, tempList is still empty here, so the displayed list is
                // emptied alongside the empty-state message.
                borrowList.clear();
                borrowList.addAll(tempList);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("数据解析失败，稍后再来查询吧");
            }
        }
    }

    /**
     * Offline, no request is made: the empty view shows a connectivity message and the spinner
     * stops. Otherwise the response is cached and redrawn through loadPersonalInfo.
     */
    private void requestPersonalInfo() {
        if (!AppPreferences.isNetworkConnected(this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("请检查网络是否连接哦");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // The student number and library password are stored encoded and decoded only for this call.
            LibraryApi.getUserInfo(this,
                    RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)),
                    RsaUtil.decryptBase64(AppPreferences.getStudentPassLibrary(this)),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            refreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.log("图书馆个人信息获取成功", response.toString());
                            try {
                                // Status 1 is success, -1 means the library password was rejected,
                                // and any other value gets a generic error message.
                                if (response.getInt("status") == 1) {
                                    CacheManager.get(ToolsLibraryActivity.this).put("cache_tools_library_personal", response);
                                    loadPersonalInfo();
                                    Snackbar.make(refreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                                } else if (response.getInt("status") == -1) {
                                    showPasswordDialog();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyText.setText("您图书馆的密码输入有误");
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyText.setText("发生未知错误，稍后再来查询吧");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs after every branch, including a JSON parse error, so the
                            // spinner never stays on after a response.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
                            // A status code of 0 is treated as a connectivity problem; any other
                            // failure code gets the generic fetch-failed message.
                            if (statusCode == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("请检查网络是否连接哦");
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("获取个人数据失败，稍后再来查询吧");
                            }
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as requestPersonalInfo, but there is no onStart override, so the spinner is not
     * switched on when this request begins. A status other than 1 changes neither the cache nor
     * the screen.
     */
    private void requestBorrowInfo() {
        //是否有网络
        if (!AppPreferences.isNetworkConnected(this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("请检查网络是否连接哦");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            LibraryApi.getBorrowInfo(this,
                    RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)),
                    RsaUtil.decryptBase64(AppPreferences.getStudentPassLibrary(this)),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.log("图书馆借书信息获取成功", response.toString());
                            try {
                                if (response.getInt("status") == 1) {
                                    CacheManager.get(ToolsLibraryActivity.this).put("cache_tools_schoolcard_borrow", response);
                                    loadBorrowList();

                                    // The summary stored for other screens counts entries: a list
                                    // of 3 gives "当前共借阅3本书". Both branches broadcast the same
                                    // action so listeners reload the summary.
                                    if (!response.isNull("list")) {
                                        int number = response.getJSONArray("list").length();
                                        AppPreferences.setStudentDataLibrary(ToolsLibraryActivity.this, "当前共借阅" + number + "本书");
                                        Intent intentSend = new Intent("com.melnevel.sunshine.libraryDataChange");
                                        sendBroadcast(intentSend);
                                    } else {
                                        AppPreferences.setStudentDataLibrary(ToolsLibraryActivity.this, "您当前没有借书哦");
                                        Intent intentSend = new Intent("com.melnevel.sunshine.libraryDataChange");
                                        sendBroadcast(intentSend);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("数据解析失败，稍后再来查询吧");
                            }
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
                            if (statusCode == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("请检查网络是否连接哦");
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("获取借书数据失败，稍后再来查询吧");
                            }
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Shown when the server rejects the library password. Cancel only dismisses it. Confirm opens
     * PersonalBindingActivity and finishes this activity, so going back from the binding screen
     * does not return here.
     */
    private void showPasswordDialog() {
        new SweetAlertDialog(ToolsLibraryActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oppos...")
                .setContentText("图书馆密码错误，现在去修改？")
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
                        Intent intent = new Intent(ToolsLibraryActivity.this, PersonalBindingActivity.class);
                        startActivity(intent);
                        ToolsLibraryActivity.this.finish();
                    }
                })
                .show();
    }
}
