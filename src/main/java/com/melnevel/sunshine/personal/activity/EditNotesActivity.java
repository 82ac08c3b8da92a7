/*
 * Screen for writing a note: a new note shows the current date and time, while an intent carrying
 * a "title" extra opens an existing note with its stored text, date and key. Pressing the floating
 * button validates both fields, then inserts or updates a row in notes.db through a greenDAO
 * session opened for that one call. The mode field steers that choice and the id field carries the
 * row key between the two paths, so the first save turns every later press into an update of the
 * same row.
 */
package com.melnevel.sunshine.personal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.greendao.notes.dao.NotesDao;
import com.greendao.notes.dao.NotesDaoMaster;
import com.greendao.notes.dao.NotesDaoSession;
import com.greendao.notes.entity.NoteEntity;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Logger;

import java.util.Calendar;

public class EditNotesActivity extends BaseActivity {
    private TextView tvDay, tvMonth, tvYear,  tvDateTime;
    private EditText etTitle, etContent;
    private Button btnClock;
    /**
     * Either "save" or "update"; loadIntentData and saveNote set "update", and nothing in this
     * class sets it back.
     */
    private String title, content, mode = "save";
    private NotesDaoMaster daoMaster;
    private Cursor cursor;
    private SQLiteDatabase db;
    private NotesDaoSession daoSession;
    private NotesDao notesDao;
    /**
     * Row key of the note being edited. It is only set in update mode, or by the insert that
     * switches to it.
     */
    private long id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_notes);

        initToolbar();
        initFab();

        // findViews must run before loadIntentData, which writes into the views it looks up; with
        // them still null the first setText would throw a NullPointerException.
        findViews();
        loadIntentData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditNotesActivity.this.finish();
            }
        });
    }

    private void initFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check leaves the error that validateInput set on the field and writes
                // nothing.
                if(validateInput())
                {
                    // An insert switches to "update", so each further press overwrites the saved
                    // note.
                    if(mode.equals("save"))
                        saveNote(view);
                    else
                        updateNote(view);
                }
            }
        });
    }

    /**
     * 寻找界面控件
     */
    private void findViews() {
        tvDay = (TextView) findViewById(R.id.tv_notes_day);
        tvMonth = (TextView) findViewById(R.id.tv_notes_month);
        tvYear = (TextView) findViewById(R.id.tv_notes_year);
        tvDateTime= (TextView) findViewById(R.id.tv_dateandtime);

        etTitle = (EditText) findViewById(R.id.edit_notes_title);
        etContent = (EditText) findViewById(R.id.edit_notes_content);
        btnClock = (Button) findViewById(R.id.btn_clock);
    }

    /**
     * 设置显示当前日期和时间
     */
    private void showCurrentDateTime() {
        Calendar cal = Calendar.getInstance();

        String year = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so January (0) is shown as "1月".
        String month = String.valueOf(cal.get(Calendar.MONTH)+1);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        int iWay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Hour and minute are padded to two digits, so 9:05 reads "09:05"; the day and month are
        // not padded.
        String hour =  cal.get(Calendar.HOUR_OF_DAY)<10? "0" + cal.get(Calendar.HOUR_OF_DAY): "" + cal.get(Calendar.HOUR_OF_DAY);
        String minute = cal.get(Calendar.MINUTE)<10? "0" + cal.get(Calendar.MINUTE): "" + cal.get(Calendar.MINUTE);

        tvDay.setText(day);
        tvYear.setText(year);
        tvMonth.setText(month + "月");

        // The weekday comes from DateUtils, not from cal: "1" to "7" map to 日, 一 … 六 in turn, and
        // any other value leaves it blank, giving "周 09:05".
        String way = DateUtils.getCalendarField("way");
        String calendarDay = "";
        if ("1".equals(way)) {
            calendarDay = "日";
        } else if ("2".equals(way)) {
            calendarDay = "一";
        } else if ("3".equals(way)) {
            calendarDay = "二";
        } else if ("4".equals(way)) {
            calendarDay = "三";
        } else if ("5".equals(way)) {
            calendarDay = "四";
        } else if ("6".equals(way)) {
            calendarDay = "五";
        } else if ("7".equals(way)) {
            calendarDay = "六";
        }



        tvDateTime.setText("周" + calendarDay+ " " + hour + ":" + minute);

        tvDateTime.setVisibility(View.VISIBLE);

        btnClock.setBackgroundResource(R.mipmap.ic_clock_pressed);
    }

    private void loadIntentData() {
        Intent intent=getIntent();
        // Only a missing "title" extra marks a new note; any title, even an empty one, opens
        // update mode.
        if(intent.getStringExtra("title")==null)
        {

            showCurrentDateTime();
        }
        else
        {
            mode="update";
            etTitle.setText(intent.getStringExtra("title"));
            etContent.setText(intent.getStringExtra("content"));
            // The key arrives as a string extra; a missing or non-numeric "id" makes
            // Long.parseLong throw during onCreate.
            id=Long.parseLong(intent.getStringExtra("id"));
            Logger.log("这条数据的Id",String.valueOf(id));
            String year=intent.getStringExtra("year");
            String month=intent.getStringExtra("month");
            String day=intent.getStringExtra("day");
            // The stored date parts and time text are shown exactly as given, with no parsing or
            // padding.
            String datetime=intent.getStringExtra("time");

            tvDay.setText(day);
            tvYear.setText(year);
            tvMonth.setText(month+"月");
            tvDateTime.setText(datetime);

            tvDateTime.setVisibility(View.VISIBLE);
            btnClock.setBackgroundResource(R.mipmap.ic_clock_pressed);

        }
    }

    private boolean validateInput() {

        boolean isSuccess = false;
        // Both values are trimmed and kept in fields that saveNote and updateNote read, so this
        // check must run first; content is read only once the title passes, so at most one field
        // gets an error per press.
        title = etTitle.getText().toString().trim();
        if (title.isEmpty()) {
            etTitle.setError("标题不可为空哦");
        } else {
            content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                etContent.setError("内容不可为空哦");
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private void saveNote(View v) {
        String addtime= DateUtils.currentDateTimeString();
        String uid="test";
        // Each save opens its own helper and connection on notes.db and closes it after the write,
        // so nothing stays open between presses.
        NotesDaoMaster.DevOpenHelper helper=new NotesDaoMaster.DevOpenHelper(this,"notes.db",null);
        db=helper.getWritableDatabase();
        daoMaster=new NotesDaoMaster(db);
        daoSession=daoMaster.newSession();
        notesDao=daoSession.getNotesDao();
        // A null key lets greenDAO assign one; the uid is always "test" in this class.
        NoteEntity n=new NoteEntity(null,title,content,addtime,uid);

        // insert returns the new row's key, which updateNote then uses, so a second press rewrites
        // this row instead of adding a copy.
        id=notesDao.insert(n);
        mode="update";
        db.close();

        Snackbar.make(v, "笔记已保存", Snackbar.LENGTH_LONG).setAction("Action", null).show();

    }

    private void updateNote(View v) {
        String addtime= DateUtils.currentDateTimeString();
        String uid="test";
        NotesDaoMaster.DevOpenHelper helper=new NotesDaoMaster.DevOpenHelper(this,"notes.db",null);
        db=helper.getWritableDatabase();
        daoMaster=new NotesDaoMaster(db);
        daoSession=daoMaster.newSession();
        notesDao=daoSession.getNotesDao();
        // The key from the intent, or from the insert that switched to update mode, picks which row
        // is overwritten. addtime is replaced by the current time.
        NoteEntity n=new NoteEntity(id,title,content,addtime,uid);

        // update finds the row by the entity's key and writes every field of the entity into it.
        notesDao.update(n);
        db.close();

        Snackbar.make(v, "笔记已更新", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }
}
