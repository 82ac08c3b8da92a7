/*
 * Lists the notes stored in notes.db, highest key first, in a RecyclerView through NotesAdapter.
 * onCreate builds the list views and the adapter before loadNotes reads the database, since
 * loadNotes notifies that adapter; when the table has no rows a placeholder view is shown.
 */
package com.melnevel.sunshine.personal.activity;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.greendao.notes.dao.NotesDao;
import com.greendao.notes.dao.NotesDaoMaster;
import com.greendao.notes.dao.NotesDaoSession;
import com.greendao.notes.entity.NoteEntity;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.adapter.NotesAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends BaseActivity {

    private NotesDaoMaster daoMaster;
    private NotesDaoSession daoSession;
    private NotesDao notesDao;
    private SQLiteDatabase db;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private NotesAdapter adapter;
    /**
     * Handed to NotesAdapter in initList and filled by loadNotes; the same list object is kept,
     * never replaced.
     */
    private ArrayList<NoteEntity> notes = new ArrayList<NoteEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notes);

        initToolbar();
        initList();
        // loadNotes is called only here, so the list is read once for each creation of the screen.
        loadNotes();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotesActivity.this.finish();
            }
        });
    }

    private void initList() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        swipeRefresh.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);

        swipeRefresh.setEnabled(false);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        };
        refreshListener.onRefresh();
        swipeRefresh.setOnRefreshListener(refreshListener);

        adapter = new NotesAdapter(this, notes);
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
     * 从数据库读出笔记列表，显示在界面上
     */
    private void loadNotes() {
        NotesDaoMaster.DevOpenHelper helper=new NotesDaoMaster.DevOpenHelper(this,"notes.db",null);
        // The connection is opened for this one query and closed right after it.
        db=helper.getWritableDatabase();
        daoMaster=new NotesDaoMaster(db);
        daoSession=daoMaster.newSession();
        notesDao=daoSession.getNotesDao();

        //按照Id降序排列
        List<NoteEntity>rawNotes= notesDao.queryBuilder().orderDesc(NotesDao.Properties.Id).list();
        db.close();
        // Rows are appended to the list given to the adapter rather than assigned to the field,
        // then notifyDataSetChanged tells the RecyclerView to rebind.
        notes.addAll(rawNotes);//笔记列表加入数据库返回的数据
        adapter.notifyDataSetChanged();
        // The placeholder is only made visible here; nothing in this class hides it again.
        if (notes.isEmpty())
            findViewById(R.id.test).setVisibility(View.VISIBLE);

    }

}
