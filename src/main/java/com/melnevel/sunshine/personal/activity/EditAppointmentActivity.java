/*
 * Lets a user compose an appointment and post it to the server. onCreate wires the toolbar, text
 * boxes and spinners, then seeds the date and start time from the current clock. The spinner
 * listeners and the time picker callback keep the theme, peopleCount, startTime and endTime fields
 * current as the user edits. Pressing submit runs validateInput, which also copies the trimmed
 * address and remark into fields, and only if that passes runs submitAppointment.
 * submitAppointment joins the stored date with each time, checks their order and sends everything
 * through AppointmentApi. The server's status code then decides whether the submit button is
 * disabled.
 */
package com.melnevel.sunshine.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.api.AppointmentApi;
import com.melnevel.sunshine.other.nicespinner.NiceSpinner;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑约会
 */
public class EditAppointmentActivity extends BaseActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener{

    private TextView dateText;//显示日期
    private TextView weekStartText;//显示开始星期几
    private TextView weekEndText;//显示结束星期几
    private TextView timeStartText;//显示开始时间
    private TextView timeEndText;//显示结束时间
    private LinearLayout timeStartLayout;//控制时间的布局：时间框+星期文本
    private LinearLayout timeEndLayout;//控制时间的布局：时间框+星期文本
    private EditText remarkEdit;//显示备注，最高50字
    private EditText addressEdit;//填约会地点，最高30个字符
    private ImageView themeImage;//显示约会主题图标
    private TextInputLayout addressLayout;
    private TextInputLayout remarkLayout;
    private NiceSpinner themeSpinner;//约会主题
    private NiceSpinner countSpinner;
    private Button submitButton;

    /**
     * Kept in step with themeNames and with the theme spinner's labels, so one spinner position
     * picks both the icon and the name; all three must keep the same length and order.
     */
    private int[] themeIcons = new int[]{R.mipmap.ic_appointment_study, R.mipmap.ic_appointment_exercise,
            R.mipmap.ic_appointment_eat, R.mipmap.ic_appointment_movie, R.mipmap.ic_appointment_other};
    private String[] themeNames = new String[]{"学习", "运动", "觅食", "电影", "其他"};

    /**
     * These defaults match the first spinner entries, so submitting without touching a spinner
     * sends the first theme and a count of 2.
     */
    private String theme = themeNames[0];//主题
    private String peopleCount = "2";//约会人数
    /**
     * onClick sets this just before the picker opens, and onTimeSet reads it; only the value
     * "timeStart" sends a picked time to the start, and anything else, including null, goes to the
     * end.
     */
    private String timeType;//选择时间是选择结束时间还是开始时间
    /**
     * date holds yyyyMMdd digits and the two times hold HHmmss digits, so date + time forms the
     * 14-digit string handed to DateUtils in submitAppointment.
     */
    private String date = "";//选择日期
    private String weekDay = "";//星期
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    /**
     * validateInput fills address and remark from the trimmed text boxes; the watchers never write
     * them.
     */
    private String address = "";//约会地点
    private String remark = "";//发布备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_appointment);
        // Keeps the soft keyboard hidden when the screen opens, even though it contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initToolbar();
        // initViews has to run after setContentView so its lookups find the layout's views, and
        // before initDateTime, which writes into those views.
        initViews();
        initDateTime();
    }

    /**
     *  Toolbar的初始化设置
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化相应控件
     */
    private void initViews(){
        dateText = (TextView) findViewById(R.id.tv_editappointment_date);
        weekStartText = (TextView) findViewById(R.id.tv_editappointment_week_start);
        weekEndText = (TextView) findViewById(R.id.tv_editappointment_week_end);
        timeStartText = (TextView) findViewById(R.id.tv_editappointment_time_start);
        timeEndText = (TextView) findViewById(R.id.tv_editappointment_time_end);
        timeStartLayout = (LinearLayout) findViewById(R.id.ll_editappointment_time_start);
        timeEndLayout = (LinearLayout) findViewById(R.id.ll_editappointment_time_end);
        remarkEdit = (EditText) findViewById(R.id.et_editappointment_remark);
        addressEdit = (EditText) findViewById(R.id.et_editappointment_address);
        themeImage = (ImageView) findViewById(R.id.img_editappointment_theme);
        addressLayout = (TextInputLayout) findViewById(R.id.text_input_layout_address);
        remarkLayout = (TextInputLayout) findViewById(R.id.text_input_layout_remark);
        submitButton = (Button) findViewById(R.id.btn_submit);
        //地点搜索框发生变化时候监听
        addressLayout.getEditText().addTextChangedListener(new AddressWatcher(addressLayout,30,"地址不可长于30字符"));
        //备注框发生变化时候监听
        remarkLayout.getEditText().addTextChangedListener(new RemarkWatcher(remarkLayout, 50, "备注不可长于50字符"));

        //约会主题
        themeSpinner = (NiceSpinner) findViewById(R.id.nice_spinner_theme);
        // The labels repeat themeNames in the same order, which is what lets onItemSelected index
        // themeIcons and themeNames by the spinner position.
        List<String> themes = new LinkedList<>(Arrays.asList("学习", "运动", "觅食", "电影","其他"));
        themeSpinner.attachDataSource(themes);
        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                themeImage.setImageResource(themeIcons[position]);
                theme = themeNames[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                theme = themeNames[0];
            }
        });

        //约会人数
        countSpinner = (NiceSpinner) findViewById(R.id.nice_spinner_count);
        // The six entries sit at positions 0 to 5. onItemSelected turns the first five into
        // position + 2, so position 3 gives "5", and sends the fixed count "8" for the ">6" entry
        // at position 5.
        List<String> counts = new LinkedList<String>(Arrays.asList("2", "3", "4", "5", "6",">6"));
        countSpinner.attachDataSource(counts);
        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 5) {
                    peopleCount = String.valueOf(position + 2);
                } else {
                    peopleCount = "8";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                peopleCount = "2";
            }
        });

        // dateText, both time rows and the submit button all report to this activity's onClick,
        // which tells them apart by view id.
        dateText.setOnClickListener(this);
        timeStartLayout.setOnClickListener(this);
        timeEndLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 点击监听
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // The time rows only record which end is being edited and open the picker; the chosen
        // value arrives later through onTimeSet.
        switch (v.getId()) {
            case R.id.ll_editappointment_time_start:
                timeType = "timeStart";
                showTimePicker();
                break;
            case R.id.ll_editappointment_time_end:
                timeType = "timeEnd";
                showTimePicker();
                break;
            case R.id.btn_submit:
                // validateInput gates the request and also refreshes the address and remark fields
                // that submitAppointment sends.
                if (validateInput()) {
                    submitAppointment();
                }
                break;
        }
    }


    /**
     * 初始化时间显示
     */
    private void initDateTime() {
        //获取当前时间作为约会时间的默认值
        Calendar calendar = Calendar.getInstance();
        // Builds zero-padded text from the current time. Calendar.MONTH counts from 0, hence the +
        // 1, so month index 2 becomes "03"; hour 7 with minute 5 becomes "07" and "05".
        String yearReal = String.valueOf(calendar.get(Calendar.YEAR));
        String monthReal;
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            monthReal = "0"+(calendar.get(Calendar.MONTH) + 1);
        } else {
            monthReal = "" + (calendar.get(Calendar.MONTH) + 1);
        }
        String dayReal;
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            dayReal = "0" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            dayReal = "" + calendar.get(Calendar.DAY_OF_MONTH);
        }

        // 星期
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String currType = String.valueOf(dayOfWeek);
        String hourOfDayReal;
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hourOfDayReal = "0" + calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hourOfDayReal = "" + calendar.get(Calendar.HOUR_OF_DAY);
        }
        String minuteReal;
        if (calendar.get(Calendar.MINUTE) < 10) {
            minuteReal = "0" + calendar.get(Calendar.MINUTE);
        } else {
            minuteReal = "" + calendar.get(Calendar.MINUTE);
        }

        // The label shows year, month and day with Chinese unit characters, while the compact
        // digit form kept in date is what gets submitted.
        dateText.setText(yearReal + "年" + monthReal + "月" + dayReal + "日");

        timeStartText.setText(hourOfDayReal + ":" + minuteReal);
        // Only the end label is set here. The endTime field stays empty until a time is picked, and
        // validateInput rejects an empty endTime.
        timeEndText.setText(hourOfDayReal+":"+minuteReal);

        // For hour 7 and minute 5, startTime becomes "070500". Seconds are fixed at 00, the same
        // format onTimeSet writes.
        date = yearReal + monthReal + dayReal;
        startTime = hourOfDayReal + minuteReal + "00";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showTimePicker() {
        // The picker opens at the current hour and minute, not at the previously chosen time, and
        // the last argument puts it in 24-hour mode.
        Calendar cal = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(EditAppointmentActivity.this, cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
        tpd.show(getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        // Pads to two digits, so hourOfDay 9 and minute 30 are stored as "093000" and shown as
        // "09:30". Only the first hour and minute pair is read; hourOfDayEnd and minuteEnd are not
        // used.
        String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String min = minute < 10 ? "0" + minute : "" + minute;
        if ("timeStart".equals(timeType)) {
            startTime = hour + min + "00";
            timeStartText.setText(hour + ":" + min);
        } else {
            endTime = hour + min + "00";
            timeEndText.setText(hour + ":" + min);
        }
    }



    /**
     * 在提交之前检查输入信息
     * @return 输入是否有效
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure: a picked end time, a
        // non-empty address, the address limit, then the remark limit. The start time needs no
        // check because initDateTime fills it during onCreate.
        if (endTime.isEmpty()) {
            Toast.makeText(this, "请点击结束时间选择约会结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        address = addressEdit.getText().toString().trim();
        if (address.isEmpty()) {
            Toast.makeText(this, "请填写具体的约会地点", Toast.LENGTH_SHORT).show();
            return false;
        }

        // An over-long address or remark fails here without a toast; the text watchers already
        // mark the field while typing. These limits of 30 and 50 must match the ones passed to the
        // watchers.
        if (address.length() > 30) {
            return false;
        }

        // The remark may be empty; only its trimmed length is limited.
        remark = remarkEdit.getText().toString().trim();
        if (remark.length() > 50) {
            return false;
        }

        return true;
    }

    /**
     * 发布约会消息
     */
    private void submitAppointment() {
        // Both times share the one stored date, so an end earlier in the day than the start is
        // rejected instead of rolling to the next day. With start digits ending "090000" and end
        // digits ending "083000", the end millis are smaller and the toast shows. Equal times pass
        // because the test is strict.
        String startDateTimeString = date + startTime;
        String endDateTimeString = date + endTime;

        long startTimeLong = DateUtils.parseDateTimeToMillis(startDateTimeString);
        long endTimeLong = DateUtils.parseDateTimeToMillis(endDateTimeString);
        if (startTimeLong > endTimeLong) {
            Toast.makeText(this, "结束时间不可以早于开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.log("主题", theme);
        Logger.log("人数", peopleCount);
        Logger.log("开始时间", DateUtils.formatTimestamp(startTimeLong));
        Logger.log("结束时间", DateUtils.formatTimestamp(endTimeLong));
        Logger.log("约会地点", address);
        Logger.log("约会备注", remark);

        // The stored user id goes with the request, and the API receives the formatted timestamps
        // rather than the raw digit strings.
        String userId = AppPreferences.getUserId(this);

        AppointmentApi.submitAppointment(this, userId, theme, peopleCount, DateUtils.formatTimestamp(startTimeLong), DateUtils.formatTimestamp(endTimeLong), address, remark, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.log("发布约会信息成功", response.toString());
                try {
                    // The body's status field decides the outcome. A 1 means posted and -3 asks
                    // the user to log in again; both disable the submit button and grey it out so
                    // the form is not sent again. A -1 shows a retry message and leaves the button
                    // active. Any other value shows nothing.
                    int stateCode = response.getInt("status");
                    if (1 == stateCode) {
                        Toast.makeText(EditAppointmentActivity.this, "发布约会信息成功", Toast.LENGTH_SHORT).show();
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.button_unclickable);
                    } else if (-3 == stateCode) {
                        Toast.makeText(EditAppointmentActivity.this, "请重新登陆后在发布信息", Toast.LENGTH_SHORT).show();
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.button_unclickable);
                    } else if (-1 == stateCode) {
                        Toast.makeText(EditAppointmentActivity.this, "发布约会信息失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body without an integer status field lands here and is reported to the
                    // user as a failed post.
                    e.printStackTrace();
                    Toast.makeText(EditAppointmentActivity.this, "发布约会信息失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A status code of 0 is treated as no HTTP response at all, so the
                // connection-failure string is shown; any real error status gets the generic retry
                // message.
                if (statusCode == 0) {
                    Toast.makeText(EditAppointmentActivity.this, R.string.faile_connect, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditAppointmentActivity.this, "发布约会信息失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 地址长度监听
     */
    private class AddressWatcher implements TextWatcher {

        private TextInputLayout addressLayout;
        private String errorMessage;
        private int maxLength;

        private AddressWatcher(TextInputLayout addressLayout, int maxLength, String errorMessage) {
            this.addressLayout = addressLayout;
            this.maxLength = maxLength;
            this.errorMessage = errorMessage;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit with the full new text, so the error appears as soon as the
            // length passes maxLength (the 31st address character). The layout's error is switched
            // off again once the length drops back. The error is also set on addressEdit itself.
            if (s.length() > maxLength) {
                addressLayout.setErrorEnabled(true);
                addressLayout.setError(errorMessage);
                addressEdit.setError(errorMessage);
            } else {
                addressLayout.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 备注监听
     */
    private class RemarkWatcher implements TextWatcher {

        private TextInputLayout remarkLayout;
        private String errorMessage;
        private int maxLength;

        private RemarkWatcher(TextInputLayout remarkLayout, int maxLength, String errorMessage) {
            this.remarkLayout = remarkLayout;
            this.maxLength = maxLength;
            this.errorMessage = errorMessage;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Follows the same rule as AddressWatcher with the remark limit, so the 51st character
            // switches the error on and removing it clears the layout's error.
            if (s.length() > maxLength) {
                remarkLayout.setErrorEnabled(true);
                remarkLayout.setError(errorMessage);
                remarkEdit.setError(errorMessage);
            } else {
                remarkLayout.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
