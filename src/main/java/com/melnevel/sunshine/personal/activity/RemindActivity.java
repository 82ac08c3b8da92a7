/*
 * Lists reminders stored through greenDAO in a local remind.db, ordered by descending id, using
 * the notes layout. onCreate sets up the toolbar, and initViews then builds the adapter over the
 * shared remindList. loadData opens the database, reads every row, closes it, appends the rows to
 * remindList and notifies the adapter. When no rows are found, the view with id test is made
 * visible.
 */
package com.melnevel.sunshine.personal.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.greendao.remind.dao.RemindDao;
import com.greendao.remind.dao.RemindDaoMaster;
import com.greendao.remind.dao.RemindDaoSession;
import com.greendao.remind.entity.RemindEntity;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.adapter.RemindAdapter;

import java.util.ArrayList;
import java.util.List;

public class RemindActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RemindAdapter adapter;
    /**
     * The adapter is given this same list instance, so rows must be added to it in place.
     * Assigning a new list to the field would leave the adapter showing the old one.
     */
    private ArrayList<RemindEntity> remindList = new ArrayList<RemindEntity>();
    private RemindDaoMaster daoMaster;
    private RemindDaoSession daoSession;
    private RemindDao remindDao;
    private Cursor cursor;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notes layout is reused here, so it must contain the ids swipeRefreshLayout,
        // recyclerView and test, which initViews and loadData look up.
        setContentView(R.layout.activity_notes);
        setupToolbar();
        initViews();
        // loadData calls notifyDataSetChanged on the adapter, so initViews must run first to
        // create it.
        loadData();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Activity与toolbar进行绑定
        setSupportActionBar(toolbar);
        //home键功能设置 返回上一界面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // With the layout disabled, swipes do not trigger the refresh listener. The posted
        // setRefreshing(false) runs after the view is attached, so no spinner is shown.
        refreshLayout.setEnabled(false);    //设置false 不能下拉刷新
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        //刷新
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        };
        refreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(refreshListener);
        // The adapter is attached while remindList is still empty; the rows arrive later in
        // loadData.
        adapter = new RemindAdapter(RemindActivity.this, remindList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滑动状态改变
             * @param recyclerView recycle view
             * @param newState 当前状态
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 滑动
             * @param recyclerView recycle view
             * @param dx x轴移动距离
             * @param dy y轴移动距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadData() {
        RemindDaoMaster.DevOpenHelper helper = new RemindDaoMaster.DevOpenHelper(this, "remind.db", null);
        // The database is closed once the list is read; the rows are held in remindList.
        database = helper.getWritableDatabase();
        // The master, session and DAO are all built on this one database handle, so queries
        // through them are valid only until the close below.
        daoMaster = new RemindDaoMaster(database);
        daoSession = daoMaster.newSession();
        remindDao = daoSession.getRemindDao();
        // Ordering by Id descending lists higher ids first; for example, ids 1, 2, 3 are shown as
        // 3, 2, 1.
        List<RemindEntity> list =  remindDao.queryBuilder().orderDesc(RemindDao.Properties.Id).list();
        database.close();
        remindList.addAll(list);
        // The placeholder is only ever made visible here. loadData runs once per onCreate, so
        // nothing in this class hides it again.
        if(remindList.isEmpty()){
            findViewById(R.id.test).setVisibility(View.VISIBLE);
        }
        // This notification is what makes the loaded rows appear, because the adapter was attached
        // before any data was added.
        adapter.notifyDataSetChanged();
    }


}
