/*
 * Shows the campus news list, loaded page by page. onCreateView builds the views, starts a request
 * for the first page at once and then fills the list from the cached first page, so stored rows
 * appear while the request runs. The first page's reply replaces the list and is written back to
 * the cache. Later pages are requested when scrolling stops on the last bound row, and their rows
 * are appended. pageOffset and firstPage track the paging and are rolled back when a load-more
 * cannot be sent or fails.
 */
package com.melnevel.sunshine.news.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.NewsApi;
import com.melnevel.sunshine.news.adapter.CampusNewsAdapter;
import com.melnevel.sunshine.news.model.CampusNews;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 校园新闻
 */
public class CampusNewsFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CampusNewsAdapter adapter;
    private ArrayList<CampusNews> newsList = new ArrayList<>();
    /**
     * startIndex is used only for the first page; pageSize matches the step of 10 used for
     * pageOffset, so each offset asks for the next block of rows.
     */
    private String startIndex = "0", pageSize = "10";
    /**
     * True until the first load-more; while it is true, replies are cached and errors leave
     * pageOffset alone.
     */
    private boolean firstPage = true;
    /**
     * Offset of the page most recently asked for; 0 means the first page, whose reply clears the
     * list before adding rows.
     */
    private int pageOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_campus, container, false);
        initViews(view);
        loadCache();
        return view;
    }

    private void initViews(View v){
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        // 设置进度条的颜色组
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);

        // 关闭下拉刷新
        refreshLayout.setEnabled(false);

        // 触发刷新小圈圈
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Run through post so the spinner shows after layout; it is only shown when a
                // network is present, since without one loadNews has already given up.
                if (!AppPreferences.isNetworkConnected(getActivity())) {
                    refreshLayout.setRefreshing(false);
                } else{
                    refreshLayout.setRefreshing(true);
                }
            }
        });

        // 创建 SwipeRefreshLayout.OnRefreshListener 用于处理刷新事件
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newsList.clear();
                loadNews(startIndex, pageSize);
            }
        };
        // Runs the first load directly, because the pull gesture is disabled above; the reply
        // arrives later through a callback, after the adapter below has been created.
        refreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new CampusNewsAdapter(getActivity(), newsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 滑动停止且已绑定到最后一项
                if(newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getPosition() == newsList.size()-1){
                    //加载更多
                    firstPage = false;
                    // Each load-more moves on by one page of 10. Past 50 no request is sent, so
                    // offsets 10 to 50 are fetched beyond the first page, and each further attempt
                    // keeps raising the offset. On an empty list size()-1 is -1, which a bound
                    // index never equals, so no load-more starts.
                    pageOffset += 10;

                    if (pageOffset > 50) {
                        Snackbar.make(recyclerView, R.string.faile_nomore, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null)
                                .show();
                    } else {
                        loadNews(String.valueOf(pageOffset), pageSize);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadCache(){
        //缓存加载
        final CacheManager manager = CacheManager.get(getActivity());
        // The cache holds the raw first-page array from the last successful request; each row is
        // an array of uid, title and timestamp.
        if (manager.getAsJSONArray("cache_new_sunshine_campus") != null) {
            JSONArray jsonArray = manager.getAsJSONArray("cache_new_sunshine_campus");

            List<CampusNews> cacheList = new ArrayList<>();

            try {
                for (int i = 0; i < jsonArray.length(); i++){
                    CampusNews campusNews = new CampusNews();
                    campusNews.setTitle(jsonArray.getJSONArray(i).getString(1));
                    campusNews.setUid(jsonArray.getJSONArray(i).getString(0));
                    // 时间字符串格式化为 yyyy-MM-dd HH:mm
                    String timestamp = jsonArray.getJSONArray(i).getString(2);
                    // The first 12 characters are cut 4-2-2-2-2; a shorter timestamp throws
                    // StringIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    campusNews.setTime(timestamp.substring(0, 4) + "-" + timestamp.substring(4,6) + "-" + timestamp.substring(6,8) + " " + timestamp.substring(8,10) + ":" + timestamp.substring(10,12));
                    cacheList.add(campusNews);
                }
                // Rows are appended rather than swapped in, relying on onRefresh having emptied
                // the list just before; adapter must already exist, which is why onCreateView
                // calls this after initViews.
                newsList.addAll(cacheList);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNews(String start, String size) {
        // 判断网络连接
        if (!AppPreferences.isNetworkConnected(getActivity())) {
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null)
                    .show();
            // A load-more that is not sent gives its page back, so the next one asks for it again.
            if (!firstPage) pageOffset -= 10;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            NewsApi.getCampus(start, size, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("获取校园板块数据成功", String.valueOf(response));
                    // The user left the screen before the reply came.
                    if (getActivity() == null) return;
                    if (firstPage) {
                        // Only the first page is cached, so the cache holds the block that
                        // loadCache shows first.
                        CacheManager.get(getActivity()).put("cache_new_sunshine_campus", response);
                    }

                    try {
                        // Rows go into a local list first, shadowing the field, so a malformed row
                        // leaves the shown list unchanged and only shows the error message.
                        List<CampusNews> newsList = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            CampusNews campusNews = new CampusNews();
                            campusNews.setTitle(response.getJSONArray(i).getString(1));
                            campusNews.setUid(response.getJSONArray(i).getString(0));
                            // 时间字符串格式化为 yyyy-MM-dd HH:mm
                            String timestamp = response.getJSONArray(i).getString(2);
                            campusNews.setTime(timestamp.substring(0, 4) + "-" + timestamp.substring(4,6) + "-" + timestamp.substring(6,8) + " " + timestamp.substring(8,10) + ":" + timestamp.substring(10,12));
                            newsList.add(campusNews);
                        }
                        // A first-page reply clears the list, dropping the cached rows that
                        // loadCache added.
                        if (pageOffset == 0) {
                            CampusNewsFragment.this.newsList.clear();
                        }
                        CampusNewsFragment.this.newsList.addAll(newsList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null)
                                .show();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Gives the page back only for load-more requests; the first page has no
                    // offset to undo.
                    if (!firstPage) pageOffset -= 10;
                    // A status of 0 means no HTTP reply was received and is reported as a
                    // connection problem; any other code is reported as a data error.
                    if (statusCode == 0) {
                        Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null)
                                .show();
                    } else {
                        Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null)
                                .show();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
