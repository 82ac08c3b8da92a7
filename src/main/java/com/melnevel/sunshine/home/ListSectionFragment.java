/*
 * Base class for list screens that show the "list" array of a JSON reply. A subclass supplies the
 * adapter, which draws the shared items, and fetch, which sends the request. This class owns the
 * refresh spinner, the cached reply under cacheName and the error Snackbar. When a reply has
 * status 1 it is cached and replaces the items; any other reply or a failed request keeps the
 * current items and shows a message.
 */
package com.melnevel.sunshine.home;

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
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list section of the main screen (activities, photos): it fills first from the cached reply,
 * then from the server on creation and on every pull to refresh, and caches a good reply.
 */
public abstract class ListSectionFragment extends Fragment {
    /**
     * The key CacheManager stores the last good reply under; each subclass passes its own
     * constant.
     */
    private final String cacheName;
    /**
     * Set in onCreateView, and showMessage and the reply handlers use it, so they depend on the
     * view having been created.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter draws this list; it is only cleared and refilled.
     */
    protected final List<JSONObject> items = new ArrayList<>();

    protected ListSectionFragment(String cacheName) {
        this.cacheName = cacheName;
    }

    /** The adapter that draws items. */
    protected abstract RecyclerView.Adapter<?> adapter();

    /** Asks the server for the list, answering to handler. */
    protected abstract void fetch(JsonHttpResponseHandler handler);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_section, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter() has to return the same instance on every call, because showItems notifies
        // whatever it returns.
        recyclerView.setAdapter(adapter());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchItems();
            }
        });
        //加载上次缓存的数据
        showItems(CacheManager.get(getActivity()).getAsJSONObject(cacheName));
        // Starting the spinner from code doesn't call onRefresh, so the fetch is started by hand
        // on the next line.
        refreshLayout.setRefreshing(true);
        fetchItems();
        return view;
    }

    private void showItems(JSONObject reply) {
        // A null reply, for example when nothing is cached yet, leaves the list as it is.
        if (reply == null) {
            return;
        }
        try {
            // getJSONArray throws when "list" is missing or isn't an array, and the catch below
            // then keeps the old items.
            JSONArray list = reply.getJSONArray("list");
            // The list is cleared only after the array has been found, so a reply without "list"
            // doesn't empty the screen.
            items.clear();
            for (int i = 0; i < list.length(); i++) {
                items.add(list.getJSONObject(i));
            }
            adapter().notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showMessage(int message) {
        // Stopping the spinner here means every failure path also ends the refresh.
        refreshLayout.setRefreshing(false);
        Snackbar.make(refreshLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void fetchItems() {
        fetch(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optInt gives 0 when "status" is missing, so such a reply counts as a failure.
                if (response.optInt("status") == 1) {
                    // The reply is cached before it is shown, so the next onCreateView starts from
                    // this reply.
                    CacheManager.get(getActivity()).put(cacheName, response);
                    showItems(response);
                    // On success the spinner is stopped here; the else branch stops it inside
                    // showMessage.
                    refreshLayout.setRefreshing(false);
                } else {
                    showMessage(R.string.faile_getdata);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A status code of 0 means no HTTP reply came back at all, which gets the
                // connection message; any other code gets the data message.
                showMessage(statusCode == 0 ? R.string.faile_connect : R.string.faile_getdata);
            }
        });
    }
}
