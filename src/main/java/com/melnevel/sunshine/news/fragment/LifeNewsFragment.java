/*
 * Shows the life news list, loaded as a single block with no paging. onCreateView starts the
 * request and then shows the cached block. A successful reply is written to the cache and
 * loadCache runs again, so fresh rows reach the screen only by way of the cache. newsList is
 * shared with the adapter and is cleared and refilled in place each time the cache is read.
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
import com.melnevel.sunshine.news.adapter.LifeNewsAdapter;
import com.melnevel.sunshine.news.model.LifeNews;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 生活新闻
 */
public class LifeNewsFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LifeNewsAdapter adapter;
    /**
     * Passed by reference to the adapter, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<LifeNews> newsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_life, container, false);
        initViews(view);
        loadCache();
        return view;
    }

    private void initViews(View v) {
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
                loadNews();
            }
        };
        // Starts the only load directly, since the pull gesture is off; the reply comes back
        // through a callback after the adapter below is set.
        refreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new LifeNewsAdapter(getActivity(), newsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both callbacks only call the base class; unlike the campus list, there is no load-more
        // here.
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
     * 从缓存加载
     */
    private void loadCache(){
        final CacheManager manager = CacheManager.get(getActivity());
        // Each cached row is an array of title, image address, summary text and uid, in that
        // order, matching what LifeNewsAdapter shows.
        if (manager.getAsJSONArray("cache_new_sunshine_life") != null) {
            JSONArray jsonArray = manager.getAsJSONArray("cache_new_sunshine_life");

            List<LifeNews> cacheList = new ArrayList<>();

            try {
                for (int i = 0; i < jsonArray.length(); i++){
                    LifeNews lifeNews = new LifeNews();
                    lifeNews.setTitle(jsonArray.getJSONArray(i).getString(0));
                    lifeNews.setImageUrl(jsonArray.getJSONArray(i).getString(1));
                    lifeNews.setContent(jsonArray.getJSONArray(i).getString(2));
                    lifeNews.setUid(jsonArray.getJSONArray(i).getString(3));
                    cacheList.add(lifeNews);
                }
                // Clearing before adding lets this run more than once, at start and after each
                // successful fetch, without repeating rows; a bad row throws before this point, so
                // the old list stays.
                newsList.clear();
                newsList.addAll(cacheList);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null)
                        .show();
            }
        }
    }

    private void loadNews() {
        // 判断网络连接
        if (!AppPreferences.isNetworkConnected(getActivity())) {
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null)
                    .show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            NewsApi.getLife(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("获取生活板块数据成功", String.valueOf(response));
                    // The user left the screen before the reply came.
                    if (getActivity() == null) return;
                    // The fresh reply replaces the cached block and loadCache then rebuilds the
                    // list from it; the stored copy is also what the next start shows first.
                    CacheManager.get(getActivity()).put("cache_new_sunshine_life", response);

                    loadCache();
                    // Stops the spinner started in initViews once the list has been rebuilt.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Status 0 means no HTTP reply arrived and is reported as a connection
                    // problem; other codes are shown as a data error.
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
