/*
 * Shows a student's exam scores, grouped by academic year, in a pull-to-refresh list. On start it
 * draws whatever scores are cached, then checks the stored office password with the server. Only
 * when that check returns status 1 does it download the scores, overwrite the cache and redraw.
 * showScores is the single path from cached JSON to the on-screen list; startup, refresh and the
 * year menu all use it, filtering by a key held in currentYear or yearKeys. The options menu fills
 * yearKeys from the enrollment year. A password failure at either network step opens a dialog that
 * leads to the binding screen.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.melnevel.sunshine.tools.adapter.ScoreAdapter;
import com.melnevel.sunshine.tools.adapter.ToolsPagerAdapter;
import com.melnevel.sunshine.tools.model.ScoreItem;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsScoreActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * This is the same list object the adapter holds, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ScoreItem> scoreList = new ArrayList<>();
    private ScoreAdapter scoreAdapter;
    /**
     * Used as a substring filter on year keys, so "2020" matches both "2019-2020" and "2020-2021".
     * It must also parse as an int for the options menu.
     */
    private String currentYear;//当前学年
    /**
     * Slots 0-3 hold ranges like "2018-2019" for the first four menu items, and slot 4 holds "-"
     * for the all-years item. The array is filled only in onCreateOptionsMenu.
     */
    private String[] yearKeys = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_score);
        initToolbar();
        initView();
        currentYear = DateUtils.getCalendarField("year");
        // Draws cached scores right away, so the list is not blank while the network check runs; a
        // later successful download redraws it with fresh data.
        showScores(currentYear);
    }


    //初始化Toolbar
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //初始化View
    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        //设置加载颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // Kept in a local so it can be called once now and also registered for later swipes.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkPassword();
            }
        };
        // Posted so the spinner state is set after layout. The spinner shows only when a network
        // is available, which matches whether checkPassword will actually send a request.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!AppPreferences.isNetworkConnected(ToolsScoreActivity.this)) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        // setRefreshing does not fire the refresh listener, so the first load is started by
        // calling it directly.
        onRefreshListener.onRefresh();
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        scoreAdapter = new ScoreAdapter(ToolsScoreActivity.this, scoreList);
        recyclerView.setAdapter(scoreAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ToolsScoreActivity.this));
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

    //从缓存中读取，并显示查询结果
    private void showScores(String yearKey) {
        // Walks the cache shaped as list → year key → term key → course name → fields. A year key
        // is kept when it contains yearKey, so "-" keeps every range. With no cached entry,
        // nothing on screen changes.
        CacheManager cache = CacheManager.get(this);
        if (cache.getAsJSONObject("cache_tools_score") != null) {
            try {
                JSONObject jsonObject1 = cache.getAsJSONObject("cache_tools_score").getJSONObject("list");
                Iterator<String> iterator1 = jsonObject1.keys();
                // Rows collect here and replace scoreList only after the whole walk succeeds. A
                // missing field throws JSONException, which leaves the old rows on screen and
                // shows the failure snackbar instead.
                List<ScoreItem> list = new ArrayList<>();
                while (iterator1.hasNext()) {
                    String key1 = iterator1.next();
                    if (key1.contains(yearKey)) {
                        Logger.log("学年的键名", key1);
                        JSONObject jsonObject2 = jsonObject1.getJSONObject(key1);
                        Iterator<String> iterator2 = jsonObject2.keys();
                        while (iterator2.hasNext()) {
                            String key2 = iterator2.next();
                            Logger.log("学期的键名", key2);
                            JSONObject jsonObject3 = jsonObject2.getJSONObject(key2);
                            Iterator<String> iterator3 = jsonObject3.keys();
                            while (iterator3.hasNext()) {
                                String key3 = iterator3.next();
                                Logger.log("课程的键名", key3);
                                JSONObject jsonObject4 = jsonObject3.getJSONObject(key3);
                                Logger.log("绩点", jsonObject4.getString("jd"));
                                Logger.log("课程性质", jsonObject4.getString("kcxz"));
                                Logger.log("学分", jsonObject4.getString("xf"));
                                Logger.log("成绩", jsonObject4.getString("cj"));
                                Logger.log("补考成绩", jsonObject4.getString("fxbj"));
                                Logger.log("重修成绩", jsonObject4.getString("cqcj"));
                                Logger.log("开课学院", jsonObject4.getString("kkxy"));
                                ScoreItem scoreItem = new ScoreItem();
                                scoreItem.setCourseName(key3);
                                // For example, xf "3.0" becomes "（3.0学分）".
                                scoreItem.setCredit("（" + jsonObject4.getString("xf") + "学分）");
                                // A field of "&nbsp;" counts as empty, so no college, retake or
                                // makeup text is shown for it.
                                scoreItem.setCollege(jsonObject4.getString("kkxy").equals("&nbsp;") ? "" : jsonObject4.getString("kkxy"));
                                scoreItem.setRetakeScore(jsonObject4.getString("cqcj").equals("&nbsp;") ? "" : "（重修成绩：" + jsonObject4.getString("cqcj") + "）");
                                scoreItem.setMakeupScore(jsonObject4.getString("bkcj").equals("&nbsp;") ? "" : "（补考成绩：" + jsonObject4.getString("bkcj") + "）");
                                scoreItem.setScore(jsonObject4.getString("cj"));
                                // Term key "1" becomes "第1学期", while the year keeps the raw key,
                                // such as "2019-2020".
                                scoreItem.setTerm("第" + key2 + "学期");
                                scoreItem.setYear(key1);
                                list.add(scoreItem);
                            }
                        }
                    }
                }
                scoreList.clear();
                scoreList.addAll(list);
                scoreAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(swipeRefreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

    }

    //联网刷新数据
    private void checkPassword() {
        // When offline, no request is sent, and the spinner started by the pull is stopped here.
        if (!AppPreferences.isNetworkConnected(ToolsScoreActivity.this)) {
            Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        } else {
            //加入判密业务
            OfficeApi.getOffice(this, RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)), RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(this)), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("密码判断成功", response.toString());
                    try {
                        // Status -1 means a wrong password. Status 1 goes on to loadScores, which
                        // leaves the spinner running until the score request ends. Any other
                        // status just stops the spinner.
                        if (-1 == response.getInt("status")) {//密码错误
                            showPasswordErrorDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        } else if (1 == response.getInt("status")) {//密码成功
                            loadScores();
                            // This is read after loadScores is called, so a missing Msg still
                            // leaves the score request running while the catch block stops the
                            // spinner and shows a toast.
                            String msg = response.getString("Msg").trim();
                            AppPreferences.setUserName(ToolsScoreActivity.this, msg);
                        } else if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(ToolsScoreActivity.this, "数据解析失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);
                    Logger.log("密码判断失败", "状态码" + statusCode);
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    //联网刷新数据
    private void loadScores() {
        // Connectivity is checked again because this runs from a network callback, some time after
        // the first check.
        if (!AppPreferences.isNetworkConnected(ToolsScoreActivity.this)) {
            Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        } else {
            OfficeApi.getScore(this, RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)), RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(this)), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("考试成绩获取成功", response.toString());
                    try {
                        // The whole response is cached as is, so the cache holds the shape
                        // showScores walks. The list is then rebuilt for currentYear, not for a
                        // year picked earlier from the menu.
                        if (1 == response.getInt("status")) {
                            scoreList.clear();
                            scoreAdapter.notifyDataSetChanged();
                            //更新缓存数据并刷新成绩列表
                            CacheManager cache = CacheManager.get(ToolsScoreActivity.this);
                            cache.put("cache_tools_score", response);
                            showScores(currentYear);
                            Snackbar.make(swipeRefreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        } else {
                            // Any status other than 1 is handled as a password problem.
                            showPasswordErrorDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(swipeRefreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    // Runs after both branches and after a parse error, so every outcome of the
                    // success callback stops the spinner.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Status code 0 is taken to mean no HTTP response arrived and is reported as a
                    // connection failure; a real HTTP error code is reported as a data failure.
                    if (statusCode == 0)
                        Snackbar.make(swipeRefreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    else
                        Snackbar.make(swipeRefreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }


    /**
     * Confirm opens PersonalBindingActivity and finishes this screen, so the user sees scores
     * again only by reopening it. Cancel just closes the dialog.
     */
    private void showPasswordErrorDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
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
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        startActivity(new Intent(ToolsScoreActivity.this, PersonalBindingActivity.class));
                        finish();
                    }
                })
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first four characters of the decrypted student number are taken as the enrollment
        // year and must parse as an int, as must currentYear. For example, start 2017 and end 2020
        // add 2017-2018 to 2019-2020 with ids 0-2, then add "全部学年" with id 5 once i reaches
        // end-start-1 = 2. With a gap of four or more, the loop stops at i = 3, so at most four
        // year items plus the all-years item appear. If end is not above start, no items are
        // added.
        String enrollmentYear = RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)).substring(0, 4);
        int start = Integer.parseInt(enrollmentYear);
        int end = Integer.parseInt(currentYear);
        for (int i = 0; i < end - start; i++) {
            Logger.log("第" + (i + 1) + "学年的数据", start + i + "-" + (start + i + 1));
            menu.add(Menu.NONE, i, Menu.NONE, start + i + "-" + (start + i + 1) + "学年");
            yearKeys[i] = start + i + "-" + (start + i + 1);
            if (i > 3 || i == 3 || i == end - start - 1) {//最多显示四个学年，再加上全部学年
                menu.add(Menu.NONE, 5, Menu.NONE, "全部学年");
                yearKeys[4] = "-";
                break;
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    //条目可点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0-3 map to the matching yearKeys slot. Every other id, including 5 for all years,
        // takes the default branch and filters by "-", which every year range contains.
        switch (item.getItemId()) {
            case 0:
                showScores(yearKeys[0]);
                break;
            case 1:
                showScores(yearKeys[1]);
                break;
            case 2:
                showScores(yearKeys[2]);
                break;
            case 3:
                showScores(yearKeys[3]);
                break;
            default:
                showScores(yearKeys[4]);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a two-tab pager. Tapping a tab moves the pager, and the page-change listener moves
     * the tab indicator when the pager is swiped, keeping both in step. The adapter takes the tab
     * count, so the tabs are added before it is created.
     */
    private void initTabs() {
        TabLayout tabLayout = findViewById(R.id.score_tablayout);
        ViewPager viewPager = findViewById(R.id.score_viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("近期成绩"));
        tabLayout.addTab(tabLayout.newTab().setText("历年成绩"));

        final ToolsPagerAdapter toolsPagerAdapter = new ToolsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(toolsPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
