/*
 * Searches the library catalogue by keyword and shows the results page by page in a RecyclerView.
 * A submitted query or a pull-to-refresh resets page to 1, clears the rows and sends a request.
 * Scrolling to rest at the last row increments page and appends the next page. The keyword and
 * page fields hold the search state shared by these three triggers, and searchBooks receives them
 * as strings. An empty query falls back to the keyword "Love".
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.LibraryApi;
import com.melnevel.sunshine.tools.adapter.LibrarySearchAdapter;
import com.melnevel.sunshine.tools.model.Row;
import com.melnevel.sunshine.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsLibrarySearchActivity extends BaseActivity {
    private SearchView searchView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Null until the first submit or refresh; both of those replace a null or empty value with
     * "Love" before searching.
     */
    private String keyword;
    /**
     * One-based page number; only page 1 shows the empty-state view, while later pages report
     * problems through a snackbar.
     */
    private int page = 1;
    private LibrarySearchAdapter adapter;
    private ArrayList<Row> resultList = new ArrayList<Row>();

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_library_search);
        initToolbar();
        initViews();
    }

    //初始化工具栏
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

    //初始化控件
    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView = (SearchView) findViewById(R.id.search_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_noresult);
        emptyText = (TextView) findViewById(R.id.text_noresult);

        // The field stays expanded with a submit button, and clearing focus leaves it unfocused
        // when the screen opens.
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(true);
        searchView.clearFocus();
        // The inner text field is reached through the support library's search_src_text id to set
        // its text size to 15sp.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared, and the adapter told, before the request.
                resultList.clear();
                adapter.notifyDataSetChanged();
                if (keyword == null || keyword.isEmpty()) {
                    keyword = "Love";
                }
                page = 1;
                searchBooks(keyword, String.valueOf(page));
                hideKeyboard();
            }
        });

        adapter = new LibrarySearchAdapter(this, resultList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested when scrolling stops and the adapter's getPosition()
                // equals the last index of resultList. For example, with 20 rows loaded a position
                // of 19 requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getPosition() == resultList.size() - 1) {
                    page++;
                    searchBooks(keyword, String.valueOf(page));
                    hideKeyboard();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                resultList.clear();
                adapter.notifyDataSetChanged();
                // An empty submission searches for "Love" instead of sending a blank keyword.
                if (s.isEmpty()) {
                    keyword = "Love";
                } else {
                    keyword = s;
                }
                page = 1;
                searchBooks(keyword, String.valueOf(page));
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone starts no search; only a submit does.
                return true;
            }
        });

    }

    /**
     * Results are appended to resultList, never replacing it, so callers starting at page 1 must
     * clear the list first, as the submit and refresh paths do. The page string is parsed back to
     * an int only to tell the first page from later ones.
     */
    private void searchBooks(final String keyword, final String page) {
        //是否有网络
        if (!AppPreferences.isNetworkConnected(this)) {
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            LibraryApi.searchBooks(this, keyword, page, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("图书查询成功", response.toString());
                    List<Row> tempList = new ArrayList<Row>();
                    JSONArray array;
                    try {
                        if(response.getInt("status")==1){
                            if (!response.isNull("list")) {
                                emptyLayout.setVisibility(View.GONE);
                                array = response.getJSONArray("list");
                                // Each entry is an array of at least six strings mapped by
                                // position. Indexes 2 and 3 get label prefixes for held and
                                // lendable copies, so "4" at index 2 becomes "馆藏复本：4".
                                for (int i = 0; i < array.length(); i++) {
                                    Row row = new Row();
                                    row.setKey(array.getJSONArray(i).getString(0));
                                    row.setKind(array.getJSONArray(i).getString(1));
                                    row.setStatus("馆藏复本：" + array.getJSONArray(i).getString(2));
                                    row.setOwner("可借复本：" + array.getJSONArray(i).getString(3));
                                    row.setCreatedAt(array.getJSONArray(i).getString(4));
                                    row.setUpdatedAt(array.getJSONArray(i).getString(5));
                                    tempList.add(row);
                                }
                            } else {
                                // A null list on a later page leaves the screen unchanged, with no
                                // empty view and no snackbar.
                                if (Integer.parseInt(page) == 1) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyText.setText("没有相关图书信息，换个关键字查查吧");
                                }
                            }
                            // Reached only when every entry parsed; a JSONException in the loop
                            // skips this, so a page is added whole or not at all.
                            resultList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }else {
                            // A status other than 1 on page 1 means no matches; on later pages it
                            // means the results have run out.
                            if (Integer.parseInt(page) == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("没有相关图书信息，换个关键字查查吧");
                            } else {
                                Snackbar.make(refreshLayout, R.string.faile_nomore, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);
                    // A status code of 0 is treated as a connection failure; other codes get the
                    // generic data-failure message.
                    if (statusCode == 0) {
                        Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    } else {
                        Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Needs a focused view for its window token, so when nothing has focus neither the keyboard
     * nor the search field's focus is touched.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null) {
            View view = getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchView.clearFocus();
            }
        }
    }
}
