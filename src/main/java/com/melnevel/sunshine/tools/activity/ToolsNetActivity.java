/*
 * Shows the student's network account (name, port, IP address, operator and balance), first from a
 * cached JSON object and then from a login request through NetApi. onCreate binds the views, sends
 * the first request through the refresh listener, and then fills the views from the cache, so the
 * screen has content before any reply arrives. A reply with status 1 is cached under
 * "cache_tools_net", redisplayed by loadData, has its IP saved to preferences, and triggers a
 * "netDataChange" broadcast. Any other status opens a dialog leading to the binding screen. Every
 * outcome of a request, including having no network, stops the refresh spinner.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.NetApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsNetActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private TextView nameText;
    private TextView ipText;
    private TextView balanceText;
    private TextView operatorText;
    private TextView portText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_net);

        initToolBar();

        initData();

        // Runs after initData has already sent the request, so cached values appear at once and
        // are redrawn by loadData when a successful reply is cached.
        loadData();

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        nameText = (TextView) findViewById(R.id.tv_tools_net_name);
        ipText = (TextView) findViewById(R.id.tv_tools_net_ip);
        balanceText = (TextView) findViewById(R.id.tv_tools_net_balance);
        operatorText = (TextView) findViewById(R.id.tv_tools_net_operator);
        portText = (TextView) findViewById(R.id.tv_tools_net_port);
        refreshLayout.setColorSchemeColors(Color.RED,Color.YELLOW,Color.GREEN,Color.BLUE);
        // The posted runnable runs later on the UI thread. It shows the spinner only when a
        // network is connected, matching loadNetData, which sends nothing and clears the spinner
        // when offline.
        refreshLayout.post(() -> {
            if (!AppPreferences.isNetworkConnected(ToolsNetActivity.this)){
                refreshLayout.setRefreshing(false);
            }else{
                refreshLayout.setRefreshing(true);
            }
        });

        // The listener is called once by hand to load on opening, then registered so that a swipe
        // repeats the same request.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener=() -> loadNetData();
        onRefreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Fills the views only from the cache, and leaves them untouched when nothing is cached. The
     * cached object needs a "list" array of at least five strings in the order name, port, IP,
     * operator, balance. A missing key or a shorter array throws JSONException and shows the
     * failure snackbar, possibly after some views were already set. Index 0 is also saved as the
     * user name.
     */
    private void loadData() {
        CacheManager cacheManager = CacheManager.get(this);
        if (cacheManager.getAsJSONObject("cache_tools_net")!=null){
            try {
                JSONArray net = cacheManager.getAsJSONObject("cache_tools_net").getJSONArray("list");
                nameText.setText(net.getString(0));
                portText.setText(net.getString(1));
                ipText.setText(net.getString(2));
                operatorText.setText(net.getString(3));
                balanceText.setText(net.getString(4));
                AppPreferences.setUserName(this, net.getString(0));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(operatorText, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        }
    }

    /**
     * Both stored credentials are read from preferences and decrypted on every call. The reply
     * arrives in the handler callbacks, which are responsible for clearing the spinner.
     */
    private void loadNetData() {
        if (!AppPreferences.isNetworkConnected(ToolsNetActivity.this)){
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }else {
            String name = RsaUtil.decryptBase64(AppPreferences.getStudentNum(this));
            String password = RsaUtil.decryptBase64(AppPreferences.getStudentPassNet(this));
            NetApi.login(this, name, password, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("网费数据获取成功", response.toString());
                    try {
                        int status = response.getInt("status");
                        // Only status 1 counts as success. Any other value is treated as a wrong
                        // password, and no cache is written.
                        if (status == 1) {
                            Snackbar.make(operatorText, R.string.success_getdata, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            // Must come before loadData, because loadData reads only the cache and
                            // never the response itself.
                            CacheManager.get(ToolsNetActivity.this).put("cache_tools_net", response);
                            //加载数据
                            loadData();
                            JSONArray net = response.getJSONArray("list");
                            // Stores list index 2, the IP, behind a label. If the list is missing
                            // or has fewer than three entries, the JSONException skips the
                            // broadcast and shows the failure snackbar.
                            AppPreferences.setStudentDataNet(ToolsNetActivity.this, "IP地址：" + net.getString(2));
                            Intent it = new Intent("com.melnevel.sunshine.netDataChange");
                            sendBroadcast(it);
                        } else {
                           showPasswordErrorDialog();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Snackbar.make(operatorText, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                    // Runs after both the success path and a parse failure, so the spinner stops
                    // either way.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.log("网费数据获取失败", String.valueOf(statusCode));
                    // A status code of 0 is reported as a connection failure; any other code is
                    // reported as a failed fetch.
                    if (statusCode == 0) {
                        Snackbar.make(operatorText, R.string.faile_connect, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar.make(operatorText, R.string.faile_getdata, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                    if (refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Cancel only closes the dialog. Confirm closes it, opens PersonalBindingActivity and finishes
     * this activity so it is not left on the back stack.
     */
    private void showPasswordErrorDialog() {
        new SweetAlertDialog(ToolsNetActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                        startActivity(new Intent(ToolsNetActivity.this, PersonalBindingActivity.class));
                        finish();
                    }
                })
                .show();
    }

}
