/*
 * Screen for creating or editing a reminder: a note plus a moment at which the system alarm
 * service starts NotificationsService. The date picker writes yyyyMMdd into remindTime and opens
 * the time picker at once, whose result appends HHmm00 to make a 14-character yyyyMMddHHmmss
 * string. Pressing the floating button validates title and content, requires that complete string,
 * schedules the alarm only if the moment lies after now, and only then inserts or updates a row in
 * remind.db. A half-picked date and the open picker dialogs are carried across a rebuild of the
 * screen by onSaveInstanceState, onCreate and onResume.
 */
package com.melnevel.sunshine.personal.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.greendao.remind.dao.RemindDao;
import com.greendao.remind.dao.RemindDaoMaster;
import com.greendao.remind.dao.RemindDaoSession;
import com.greendao.remind.entity.RemindEntity;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.service.NotificationsService;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Logger;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditRemindActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener
{

    private TextView tvDay, tvMonth, tvYear,tvDateTime;
    private EditText etTitle, etContent;
    private Button btnClock;
    /**
     * year, month and day hold the parts of the last date picked or restored, month and day padded
     * to two digits; onTimeSet shows them.
     */
    private String title, content, mode = "save",year,month,day;
    /**
     * Built up as 8 characters (a date waiting for its time) and then 14 (date and time); saving
     * needs exactly 14.
     */
    private String remindTime="";
    private RemindDaoMaster daoMaster;
    private SQLiteDatabase db;
    private RemindDaoSession daoSession;
    private RemindDao remindDao;
    /**
     * Row key in remind.db, set from the "id" extra in update mode or by the insert in
     * saveReminder.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_notes);

        initToolbar();
        initFab();
        findViews();
        // The current date is shown first, so the date of an edited reminder, read next by
        // loadIntentData, replaces it.
        showCurrentDateTime();
        loadIntentData();
        // A date picked before the screen was rebuilt (a rotation) is kept for the time picker it
        // opened, which completes it.
        if(savedInstanceState!=null&&savedInstanceState.getString("date")!=null)
        {
            remindTime=savedInstanceState.getString("date");
            // The saved string is yyyyMMdd: characters 0–3 give the year, 4–5 the month and 6–7
            // the day, already padded by onDateSet.
            year=remindTime.substring(0,4);
            month=remindTime.substring(4,6);
            day=remindTime.substring(6,8);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditRemindActivity.this.finish();
            }
        });
    }

    private void initFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput())
                {
                    if(mode.equals("save"))
                        saveReminder(view);
                    else
                        updateReminder(view);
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
        LinearLayout lldate=(LinearLayout)findViewById(R.id.ll_day);
        LinearLayout lltime=(LinearLayout)findViewById(R.id.ll_date);
        lldate.setOnClickListener(this);
        lltime.setOnClickListener(this);
        btnClock.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three views opens the date picker, which in turn opens the time picker, so a
        // time is only picked after a date.
        switch (v.getId()) {
            case R.id.ll_day:
                showDatePicker();
                break;
            case R.id.ll_date:
                showDatePicker();
                break;
            case R.id.btn_clock:
                showDatePicker();
                break;

            default:
                break;
        }
    }

    /**
     * 设置显示当前日期和时间
     */
    private void showCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        String year = String.valueOf(cal.get(Calendar.YEAR));
        // Only the date is shown here; the time label is left untouched until a time is picked or
        // read from the intent.
        String month = String.valueOf(cal.get(Calendar.MONTH)+1);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        int iWay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String hour =  cal.get(Calendar.HOUR_OF_DAY)<10? "0" + cal.get(Calendar.HOUR_OF_DAY): "" + cal.get(Calendar.HOUR_OF_DAY);
        String minute = cal.get(Calendar.MINUTE)<10? "0" + cal.get(Calendar.MINUTE): "" + cal.get(Calendar.MINUTE);

        tvMonth.setText(month + "月");
        tvYear.setText(year);
        tvDay.setText(day);
    }

    private void loadIntentData() {
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        // Title and content are copied whenever a title is present, independently of the date
        // check below.
        if(title!=null) {
            String content = intent.getStringExtra("content");
            etTitle.setText(title);
            etContent.setText(content);
        }
        String year=intent.getStringExtra("year");
        // A "year" extra marks an existing reminder: the screen switches to update mode and takes
        // its stored time, so it can be saved again without a new pick if that value is 14
        // characters long.
        if(year!=null)
        {
            mode="update";
            remindTime=intent.getStringExtra("remindtime");
            String month=intent.getStringExtra("month");
            String day=intent.getStringExtra("day");
            String datetime=intent.getStringExtra("time");
            // A missing or non-numeric "id" extra makes Long.parseLong throw during onCreate.
            id=Long.parseLong(intent.getStringExtra("id"));

            tvMonth.setText(month+"月");
            tvYear.setText(year);
            tvDay.setText(day);
            tvDateTime.setText(datetime);

            tvDateTime.setVisibility(View.VISIBLE);
            btnClock.setBackgroundResource(R.mipmap.ic_clock_pressed);

        }
    }

    private boolean validateInput() {

        boolean isSuccess = false;
        // Trimmed values go into the fields the save and update methods read; content is checked
        // only after the title passes, so one error shows at a time.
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

    private void saveReminder(View v) {
        String addtime= DateUtils.currentDateTimeString();
        // A moment is complete only at 14 characters (yyyyMMddHHmmss); a date without its time has
        // 8 and is refused here.
        if(remindTime.length()!=14||remindTime.isEmpty())//未设置闹钟时间
        {
            Snackbar.make(v, "请点击右上角的时钟按钮设置提醒时间", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        else
        {
            // The alarm is set before the row is written, so a time not after now leaves the
            // database unchanged.
            if(!scheduleAlarm(remindTime))
            {
                Snackbar.make(v, "提醒时间不可以晚于当前系统时间", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else
            {
                /*闹钟提醒已设置完成*/
                RemindDaoMaster.DevOpenHelper helper=new RemindDaoMaster.DevOpenHelper(this,"remind.db",null);
                db=helper.getWritableDatabase();
                daoMaster=new RemindDaoMaster(db);
                daoSession=daoMaster.newSession();
                remindDao=daoSession.getRemindDao();
                // A null key lets greenDAO assign one, which insert returns for updateReminder to
                // use later; addtime records when the row was written, remindTime when the alarm
                // is due.
                RemindEntity r=new RemindEntity(null,title,content,addtime,remindTime,"test");
                id=remindDao.insert(r);
                mode="update";
                db.close();
                Snackbar.make(v, "提醒已保存", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    private void updateReminder(View v) {
        String addtime= DateUtils.currentDateTimeString();
        // As in saveReminder, the row changes only once its time is complete and its alarm is set.
        if(remindTime.length()!=14)
        {
            Snackbar.make(v, "请点击右上角的时钟按钮设置提醒时间", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        if(!scheduleAlarm(remindTime))
        {
            Snackbar.make(v, "提醒时间不可以晚于当前系统时间", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        RemindDaoMaster.DevOpenHelper helper=new RemindDaoMaster.DevOpenHelper(this,"remind.db",null);
        db=helper.getWritableDatabase();
        daoMaster=new RemindDaoMaster(db);
        daoSession=daoMaster.newSession();
        remindDao=daoSession.getRemindDao();
        RemindEntity r=new RemindEntity(id,title,content,addtime,remindTime,"test");
        // update overwrites the row with this key, replacing its text, addtime and remind time.
        remindDao.update(r);
        db.close();
        Snackbar.make(v, "提醒已更新", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reattach the listeners to the picker fragments
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("TimePickerDialogStart");
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("DatePickerDialog");
        // These tags must match the ones passed to show in showDatePicker and showTimePicker for
        // the lookup to find the dialogs.
        if(tpd != null) tpd.setOnTimeSetListener(this);
        if(dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a date still waiting for its time (yyyyMMdd, 8 characters) is kept.
        if(remindTime.length()==8)
            outState.putString("date",remindTime);
    }

    /**
     * 显示DatePickerDialog对话框
     */
    private void showDatePicker() {
        Calendar cal=Calendar.getInstance();

        Logger.log("当前的日期",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        // The dialog opens on today; its month is zero-based, as in Calendar.
        DatePickerDialog dpd = DatePickerDialog.newInstance(EditRemindActivity.this,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));

            // Only this year and the next can be chosen.
            dpd.setYearRange(cal.get(Calendar.YEAR), cal.get(Calendar.YEAR) + 1);

            // The dialog picks a range, but onDateSet uses only the start date.
            dpd.setStartTitle("起始时间");
            dpd.setEndTitle("结束时间");
            dpd.show(getFragmentManager(), "DatePickerDialog");
    }

    private void showTimePicker() {
        Calendar cal = Calendar.getInstance();
        // The last argument asks for a 24-hour dial; the tag lets onResume find the dialog again.
        TimePickerDialog tpd = TimePickerDialog.newInstance(EditRemindActivity.this, cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
        tpd.show(getFragmentManager(), "TimePickerDialogStart");
    }

    private Boolean scheduleAlarm(String time) {
        // The parsed value is compared with System.currentTimeMillis, so it must be in epoch
        // milliseconds.
        Long alarmTime=DateUtils.parseDateTimeToMillis(time);
        Logger.log("提醒的时间",String.valueOf(alarmTime));
        Long timeNow=System.currentTimeMillis();
        Logger.log("当前的时间",String.valueOf(timeNow));
        // A time equal to or before now schedules nothing and returns false, which both callers
        // report instead of writing the row.
        if(alarmTime>timeNow) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(EditRemindActivity.this, NotificationsService.class);
            // The request code is the reminder's time in seconds, so each reminder gets its own
            // PendingIntent and a new alarm does not replace an earlier one.
            PendingIntent pendingIntent = PendingIntent.getService(EditRemindActivity.this, (int) (alarmTime / 1000), i, 0);
            // RTC_WAKEUP fires at that wall-clock time and wakes the device if it is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            Logger.log("提醒时间位于当前时间之后", "开启提醒");
            return true;
        }
        return false;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd)
    {
        String hour,min;
        hour=hourOfDay<10? "0" + hourOfDay: "" + hourOfDay;
        min=minute<10? "0" + minute: "" + minute;
        // Appends to the yyyyMMdd left by onDateSet, so 9:05 adds "090500" and gives 14
        // characters; seconds are always 00.
        remindTime+=hour+min+"00";

        tvDateTime.setVisibility(View.VISIBLE);
        btnClock.setBackgroundResource(R.mipmap.ic_clock_pressed);
        // The shown time uses a full-width colon; the date labels are refreshed from the fields,
        // which after a rebuild come from the restored date.
        tvDateTime.setText(hour+"："+min);
        tvMonth.setText(month+"月");
        tvYear.setText(year);
        tvDay.setText(day);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay)
    {
        // The month arrives zero-based: index 2 becomes 3 and is padded to "03", and a day of 7
        // becomes "07".
        startMonth+=1;
        month=startMonth<10? "0" + startMonth: "" + startMonth;
        day=startDay<10? "0" + startDay: "" + startDay;
        // Clearing first drops any earlier date or full time, so a new pick always starts from a
        // fresh 8-character date.
        remindTime="";
        year=String.valueOf(startYear);
        remindTime+=year+month+day;
        // The date labels change only in onTimeSet, once the time is set.
        showTimePicker();
    }
}
