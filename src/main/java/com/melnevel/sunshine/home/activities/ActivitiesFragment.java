package com.melnevel.sunshine.home.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.KnowledgeApi;
import com.melnevel.sunshine.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园活动: the knowledge list. It fills first from the cached reply, then from the server on
 * creation and on every pull to refresh; a tapped item shows its content in a dialog.
 */
public class ActivitiesFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter draws this list; it is only cleared and refilled.
     */
    private final List<JSONObject> activities = new ArrayList<>();
    private final ActivitiesAdapter adapter = new ActivitiesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchActivities();
            }
        });
        //加载上次缓存的数据
        showActivities(CacheManager.get(getActivity()).getAsJSONObject(AppPreferences.CACHE_FRAGMENT_ACTIVITIES));
        refreshLayout.setRefreshing(true);
        fetchActivities();
        return view;
    }

    private void showActivities(JSONObject reply) {
        if (reply == null) {
            return;
        }
        try {
            JSONArray list = reply.getJSONArray("list");
            activities.clear();
            for (int i = 0; i < list.length(); i++) {
                activities.add(list.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(int message) {
        refreshLayout.setRefreshing(false);
        Snackbar.make(refreshLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 获取第一页的活动列表, 成功则缓存
     */
    private void fetchActivities() {
        KnowledgeApi.getKnowList("1", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optInt("status") == 1) {
                    CacheManager.get(getActivity()).put(AppPreferences.CACHE_FRAGMENT_ACTIVITIES, response);
                    showActivities(response);
                    refreshLayout.setRefreshing(false);
                } else {
                    showMessage(R.string.faile_getdata);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMessage(statusCode == 0 ? R.string.faile_connect : R.string.faile_getdata);
            }
        });
    }

    private void showContent(String id) {
        KnowledgeApi.getKnowContent(id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    new AlertDialog.Builder(getActivity()).setTitle(response.getString("title"))
                            .setMessage(response.getString("content")).setPositiveButton("确定", null).show();
                } catch (JSONException e) {
                    showMessage(R.string.faile_getdata);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMessage(statusCode == 0 ? R.string.faile_connect : R.string.faile_getdata);
            }
        });
    }

    class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_campus, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject item = activities.get(position);
            holder.title.setText(item.optString("title"));
            holder.date.setText(item.optString("date"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContent(item.optString("id"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, date;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                date = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
