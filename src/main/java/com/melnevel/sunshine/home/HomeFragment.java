/*
 * Builds the home dashboard: it registers a broadcast receiver, binds views, then fills the week
 * label, today's weekday, the current course and the stored school card, net, exercise and library
 * summaries. Tapping a tile opens its tool screen only when the student number and that tool's
 * password decrypt to non-empty strings; otherwise a dialog leads to binding. The course card
 * parses a cached JSON list into the static mCourseTable and mSectionNum, then picks a cell by
 * time slot and dayOfWeekIndex, which updateWeek sets before loadCourses runs. Broadcasts re-run
 * the matching update, and a date picker stores the first day of term.
 */
package com.melnevel.sunshine.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.NotesActivity;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.activity.ToolsCourseActivity;
import com.melnevel.sunshine.tools.activity.ToolsExamActivity;
import com.melnevel.sunshine.tools.activity.ToolsExerciseActivity;
import com.melnevel.sunshine.tools.activity.ToolsLibraryActivity;
import com.melnevel.sunshine.tools.activity.ToolsNetActivity;
import com.melnevel.sunshine.tools.activity.ToolsSchoolcardActivity;
import com.melnevel.sunshine.tools.activity.ToolsScoreActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tile and as the date-range picker's callback.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

    private TextView tvSchoolcard;
    private TextView tvSchoolcardSpend;
    private TextView tvNet;
    private TextView tvExercise;
    private TextView tvLibrary;

    private TextView tvCourseNum;//本节课信息编号
    private TextView tvCourseInfo;//本节课信息
    private TextView tvDayOfWeek;//星期几
    private TextView tvWeek;//当前第几周

    /**
     * Course cells indexed as [time slot][Monday-first weekday][field]; parseCourses fills slots
     * 0–4, with field 0 name, 1 weeks, 2 teacher and 3 place per its log line, and
     * updateCourseInfo reads fields 0 and 3. Being static, the contents are shared by all
     * instances and outlive a recreated view until the next parse.
     */
    private static String[][][] mCourseTable = new String[12][7][5];

    /**
     * Seven weekdays times three counts gives 21 entries: for day index d, entries 3d, 3d+1 and
     * 3d+2 are the counts updateCourseSection tests for time slots 1, 3 and 4.
     */
    private static int[] mSectionNum = new int[21];//每天的课程节次

    public HomeFragment() {
    }

    /**
     * Column index into mCourseTable; it keeps its previous value when the weekday string matches
     * no case in updateWeek.
     */
    private int dayOfWeekIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver stays registered until onDestroy, and its updates write to the text views
        // bound below.
        registerReceivers();
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        bindViews(view);

        // updateWeek runs first because it also sets dayOfWeekIndex and loads the course card.
        updateWeek();
        updateSchoolcard();
        updateNet();
        updateExercise();
        updateLibrary();
        return view;
    }

    /**
     * Tiles only get this fragment as click listener, while the value text views are kept in
     * fields so the update methods and the receiver can rewrite them later.
     */
    private void bindViews(View view){
        LinearLayout layoutCourse = (LinearLayout) view.findViewById(R.id.layout_course);
        LinearLayout layoutExercise = (LinearLayout) view.findViewById(R.id.layout_exercise);
        LinearLayout layoutSchoolcard = (LinearLayout) view.findViewById(R.id.layout_schoolcard);
        LinearLayout layoutExam = (LinearLayout) view.findViewById(R.id.layout_exam);
        LinearLayout layoutScore = (LinearLayout) view.findViewById(R.id.layout_score);
        LinearLayout layoutLibrary = (LinearLayout) view.findViewById(R.id.layout_library);
        LinearLayout layoutNet = (LinearLayout) view.findViewById(R.id.layout_net);
        LinearLayout layoutNote = (LinearLayout) view.findViewById(R.id.layout_note);

        //获取数据的TextView
        tvSchoolcard = (TextView) view.findViewById(R.id.tv_fragmenthome_schoolcard);
        tvSchoolcardSpend = (TextView) view.findViewById(R.id.tv_fragmenthome_schoolcard_spend);
        tvNet = (TextView) view.findViewById(R.id.tv_fragmenthome_net);
        tvExercise = (TextView) view.findViewById(R.id.tv_fragmenthome_exercise);
        tvLibrary = (TextView) view.findViewById(R.id.tv_fragmenthome_library);

        tvDayOfWeek = (TextView) view.findViewById(R.id.text_home_dayofweek);
        tvCourseNum = (TextView) view.findViewById(R.id.text_home_course_num);
        tvCourseInfo = (TextView) view.findViewById(R.id.text_home_course_info);
        tvWeek = (TextView) view.findViewById(R.id.text_home_week);

        ImageButton imgBtnEdit = (ImageButton) view.findViewById(R.id.imgbtn_edit);

        layoutCourse.setOnClickListener(this);
        layoutExercise.setOnClickListener(this);
        layoutSchoolcard.setOnClickListener(this);
        layoutExam.setOnClickListener(this);
        layoutScore.setOnClickListener(this);
        layoutLibrary.setOnClickListener(this);
        layoutNet.setOnClickListener(this);
        layoutNote.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        imgBtnEdit.setOnClickListener(this);
    }

    //更新week部分
    private void updateWeek(){
        // The span from 1 to length−1 colors only the number between the one-character markers;
        // e.g. for week 12 the label has 4 characters and indices 1 to 3 cover both digits.
        String weeks = "第" + DateUtils.getWeekOfTerm(getActivity()) + "周";
        int start = 1;
        int end = weeks.length()-1;
        SpannableString weekText = new SpannableString(weeks);
        weekText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_home3)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWeek.setText(weekText);

        //星期几的实时更新
        String dayOfWeek = DateUtils.getCalendarField("way");
        // The code treats "1" as Sunday and "2"–"7" as Monday–Saturday, as Calendar.DAY_OF_WEEK
        // numbers them, and converts to a Monday-first index, so Sunday becomes 6.
        if ("1".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期天");
            dayOfWeekIndex = 6;
        } else if ("2".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期一");
            dayOfWeekIndex = 0;
        } else if ("3".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期二");
            dayOfWeekIndex = 1;
        } else if ("4".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期三");
            dayOfWeekIndex = 2;
        } else if ("5".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期四");
            dayOfWeekIndex = 3;
        } else if ("6".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期五");
            dayOfWeekIndex = 4;
        } else if ("7".equals(dayOfWeek)) {
            tvDayOfWeek.setText("星期六");
            dayOfWeekIndex = 5;
        }

        //课程信息的实时更新
        loadCourses();
    }

    //更新校园卡余额
    private void updateSchoolcard(){
        // Each summary shows a fallback text only for null; an empty stored string is shown as it
        // is.
        String schoolcard = AppPreferences.getStudentDataSchoolcardBalance(getActivity());
        if (schoolcard == null){
            tvSchoolcard.setText("未知");
        }else {
            tvSchoolcard.setText(schoolcard);
        }

        String spend = AppPreferences.getStudentDataSchoolcardSpend(getActivity());
        if (spend == null){
            tvSchoolcardSpend.setText("本月消费总额未知");
        }else {
            tvSchoolcardSpend.setText("本月总支出" + spend + "元");
        }
    }

    private void updateNet(){
        String net = AppPreferences.getStudentDataNet(getActivity());
        if (net == null){
            // With nothing stored, the net tile shows just the IP address label with no value.
            tvNet.setText("IP地址：");
        }else {
            tvNet.setText(net);
        }
    }

    private void updateExercise(){
        String exercise = AppPreferences.getStudentDataExercise(getActivity());
        if (exercise == null){
            tvExercise.setText("未知");
        }else {
            tvExercise.setText(exercise);
        }
    }

    private void updateLibrary(){
        String library = AppPreferences.getStudentDataLibrary(getActivity());
        if (library == null){
            tvLibrary.setText("暂无数据，查询一次就有了哦");
        }else {
            tvLibrary.setText(library);
        }
    }

    @Override
    public void onClick(View v) {
        // The number is decrypted on every click, even for the note and week taps that don't use
        // it; each tool case then decrypts its own password and needs both non-empty.
        String num = RsaUtil.decryptBase64(AppPreferences.getStudentNum(getActivity()));
        switch (v.getId()){
            case R.id.layout_course:
                // Course, exam and score tiles all check the same office password.
                String officePwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(getActivity()));
                if (num.isEmpty() || officePwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsCourseActivity.class));
                break;
            case R.id.layout_exercise:
                String sportPwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassExercise(getActivity()));
                if (num.isEmpty() || sportPwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsExerciseActivity.class));
                break;
            case R.id.layout_schoolcard:
                String schoolcardPwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassSchoolcard(getActivity()));
                if (num.isEmpty() || schoolcardPwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsSchoolcardActivity.class));
                break;
            case R.id.layout_exam:
                String examPwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(getActivity()));
                if (num.isEmpty() || examPwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsExamActivity.class));
                break;
            case R.id.layout_score:
                String scorePwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(getActivity()));
                if (num.isEmpty() || scorePwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsScoreActivity.class));
                break;
            case R.id.layout_library:
                String libraryPwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassLibrary(getActivity()));
                if (num.isEmpty() || libraryPwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsLibraryActivity.class));
                break;
            case R.id.layout_net:
                String currentYear = DateUtils.getCalendarField("year");
                String currentMonth = DateUtils.getCalendarField("month");
                //未绑定学号时无法取入学年份
                if (num.length() < 4){
                    showBindDialog();
                    return;
                }
                // The first four characters of the student number are read as the enrollment year.
                String studentYear = RsaUtil.decryptBase64(AppPreferences.getStudentNum(getActivity())).substring(0, 4);

                Logger.log("年份", currentYear + studentYear + currentMonth);

                // Blocks first-year students: it applies when the current year equals the
                // enrollment year, or is the following year with a month number below 9; e.g.
                // enrolled in year Y, the tile opens from month 9 of year Y+1.
                if (currentYear.equals(studentYear) || (currentYear.equals(String.valueOf(Integer.parseInt(studentYear) + 1)) && Integer.parseInt(currentMonth) < 9)) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Warning...")
                            .setContentText("该功能不对大一新生开放!")
                            .setConfirmText("知道了")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                    return;
                }
                // Tested after the first-year check, so a freshman sees the warning even with no
                // net password bound.
                String netPwd = RsaUtil.decryptBase64(AppPreferences.getStudentPassNet(getActivity()));
                if (num.isEmpty() || netPwd.isEmpty()){
                    showBindDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ToolsNetActivity.class));
                break;
            case R.id.layout_note:
                startActivity(new Intent(getActivity(), NotesActivity.class));
                break;

            // Both the edit button and the week label open the picker for the first day of term.
            case R.id.imgbtn_edit:
            case R.id.text_home_week:
                showDatePicker();
                break;
        }
    }

    /**
     * One receiver is registered once per action and onReceive switches on the action string, so a
     * new action needs both a filter here and a case there.
     */
    private void registerReceivers(){
        //课表信息发生变化
        IntentFilter course = new IntentFilter("com.melnevel.sunshine.courseDataChange");
        getActivity().registerReceiver(dataChangeReceiver, course);

        //校园卡信息发生变化
        IntentFilter schoolcard = new IntentFilter("com.melnevel.sunshine.schoolcardDataChange");
        getActivity().registerReceiver(dataChangeReceiver, schoolcard);

        //网费信息发生变化
        IntentFilter net = new IntentFilter("com.melnevel.sunshine.netDataChange");
        getActivity().registerReceiver(dataChangeReceiver, net);

        //体育成绩信息发生变化
        IntentFilter exercise = new IntentFilter("com.melnevel.sunshine.exerciseDataChange");
        getActivity().registerReceiver(dataChangeReceiver, exercise);

        //借阅数据信息发生变化
        IntentFilter library = new IntentFilter("com.melnevel.sunshine.libraryDataChange");
        getActivity().registerReceiver(dataChangeReceiver, library);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregisterReceiver call removes this receiver from all five filters.
        getActivity().unregisterReceiver(dataChangeReceiver);
    }

    //监听其他界面数据变化时广播接收者
    private BroadcastReceiver dataChangeReceiver = new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            // A course change re-runs the whole of updateWeek, refreshing the weekday and
            // reloading the course card from cache as well as the week label.
            switch (intent.getAction()){
                case "com.melnevel.sunshine.courseDataChange":
                    //刷新课表信息
                    updateWeek();
                    break;
                case "com.melnevel.sunshine.schoolcardDataChange":
                    updateSchoolcard();
                    break;
                case "com.melnevel.sunshine.netDataChange":
                    updateNet();
                    break;
                case "com.melnevel.sunshine.exerciseDataChange":
                    updateExercise();
                    break;
                case "com.melnevel.sunshine.libraryDataChange":
                    updateLibrary();
                    break;
            }
        }
    };

    /**
     * Confirming starts the binding screen and then dismisses the dialog.
     */
    private void showBindDialog(){
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("请到个人中心绑定密码后在来查询哦!")
                .setConfirmText("知道了，去绑定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(new Intent(getActivity(), PersonalBindingActivity.class));
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * With no cached object the card shows a no-course message; a cached object without a "list"
     * array throws JSONException, which is only printed, leaving the card unchanged.
     */
    private void loadCourses() {
        CacheManager cacheManager = CacheManager.get(getActivity());
        if (cacheManager.getAsJSONObject("cache_tools_course") != null) {
            JSONObject result = cacheManager.getAsJSONObject("cache_tools_course");
            try {
                parseCourses(result.getJSONArray("list"));
                // Runs after parsing so the section counts are current, using the dayOfWeekIndex
                // set earlier in updateWeek.
                updateCourseSection(dayOfWeekIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvCourseInfo.setText("暂无课程信息");
        }
    }

    /**
     * Expects elements 0–4 to be time slots, each an array of 7 weekday arrays of up to 5 strings,
     * and element 5 an array whose first object maps numeric keys to section counts. Any
     * exception, such as a key outside 0–20 or a non-numeric count, is caught and printed, keeping
     * whatever was written before it.
     */
    public void parseCourses(JSONArray list) {
        try {
            //先清空课程信息再一个一个赋值进去
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 7; j++) {
                    for (int k = 0; k < 5; k++) {
                        mCourseTable[i][j][k] = "";
                    }
                }
            }

            for (int i = 0; i < 6; i++) {
                // Element 5 holds section counts, not a slot; if it or its first entry is missing
                // the method returns, keeping mSectionNum from the previous parse.
                if (i == 5){
                    if (list.isNull(5)){
                        return;
                    }
                    JSONArray jsonList = list.getJSONArray(5);
                    if (jsonList.isNull(0)) {
                        return;
                    }
                    JSONObject sectionCounts = jsonList.getJSONObject(0);
                    Iterator<String> iterator = sectionCounts.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        // Keys are used directly as array indices; e.g. key "7" with value "1"
                        // sets the slot-3 count for Wednesday, since 3 × 2 + 1 = 7.
                        int index = Integer.parseInt(key);
                        mSectionNum[index] = Integer.parseInt(sectionCounts.getString(key));
                    }
                }else if (!list.isNull(i)) {
                    JSONArray days = list.getJSONArray(i);
                    for (int j = 0; j < 7; j++) {
                        if (days.isNull(j)) {
                            continue;
                        }

                        JSONArray infoList = days.getJSONArray(j);
                        for (int k = 0; k < 5; k++) {
                            if (infoList.isNull(k)) {
                                continue;
                            }

                            // Null and empty entries are skipped so the cell keeps the empty
                            // string set above.
                            if (infoList.getString(k).isEmpty()) {
                                continue;
                            }

                            mCourseTable[i][j][k] = infoList.getString(k);
                        }

                        Logger.log("课程情况", "星期" + (j + 1) + ",第" + (i+1) + "节次," + "课程名：" + mCourseTable[i][j][0] + "，持续周数：" + mCourseTable[i][j][1]
                                + "，任课教师：" + mCourseTable[i][j][2] + "，上课地点：" + mCourseTable[i][j][3]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The time slot picks both the section label and the table row; slots 1, 3 and 4 also read
     * mSectionNum at 3d, 3d+1 and 3d+2, e.g. Friday (d = 4) reads entries 12, 13 and 14. Slot 5
     * shows a break text and any other value changes neither label.
     */
    private void updateCourseSection(int dayOfWeek) {
        int currentSection = DateUtils.getCurrentTimeSlot();
        if (currentSection == 0) {
            tvCourseNum.setText("1-2节");
            updateCourseInfo(currentSection);
        } else if (currentSection == 1) {
            //判断这第二题的课表是几节课
            if (mSectionNum[(dayOfWeek+1) * 3 -3] == 2) {
                tvCourseNum.setText("3-4节");
            } else {
                tvCourseNum.setText("3-5节");
            }
            updateCourseInfo(currentSection);
        } else if (currentSection == 2) {
            tvCourseNum.setText("6-7节");
            updateCourseInfo(currentSection);
        } else if (currentSection == 3) {
            // This slot tests for 1 rather than 2: a count of 1 shows the 6-8 label, anything else
            // the 8-9 label.
            if (mSectionNum[(dayOfWeek+1) * 3 - 2] == 1) {
                tvCourseNum.setText("6-8节");
            } else {
                tvCourseNum.setText("8-9节");
            }
            updateCourseInfo(currentSection);
        } else if (currentSection == 4) {
            if (mSectionNum[(dayOfWeek+1) * 3 - 1] == 2) {
                tvCourseNum.setText("10-11节");
            } else {
                tvCourseNum.setText("10-12节");
            }
            updateCourseInfo(currentSection);
        } else if (currentSection == 5) {
            tvCourseNum.setText("");
            tvCourseInfo.setText("休息时间哦");
        }
    }

    /**
     * Shows the name and, on the next line, the place (field 3) from today's column; an empty name
     * counts as no course even if other fields are set.
     */
    private void updateCourseInfo(int section) {
        String info = mCourseTable[section][dayOfWeekIndex][0] + "\n" + mCourseTable[section][dayOfWeekIndex][3];
        if (mCourseTable[section][dayOfWeekIndex][0].isEmpty()) {
            tvCourseInfo.setText("暂无课程");
        } else {
            tvCourseInfo.setText(info);
        }
    }

    /**
     * Opens the range picker preset to today; onDateSet uses only the start date, and the tag must
     * match the lookup in onResume.
     */
    private void showDatePicker(){
        Calendar calendar =  Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );

        datePickerDialog.setStartTitle("请选择日期：");
        datePickerDialog.setEndTitle("第一周的第一天");
        // The last year is included, so a term that began last autumn can be picked in January.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 1,calendar.get(Calendar.YEAR));

        datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finds the picker by its tag and points it back at this fragment, so a dialog that
        // outlived a recreated fragment still delivers its date here.
        DatePickerDialog dpd = (DatePickerDialog) getActivity().getFragmentManager().
                findFragmentByTag("DatePickerDialog");

        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Months arrive 0-based, so one is added before zero-padding; e.g. month 2 and day 5
        // become "03" and "05", giving year-03-05. The end-date values are ignored.
        monthOfYear ++;
        String month;
        if (monthOfYear < 10){
            month = "0" + monthOfYear;
        }else {
            month = "" + monthOfYear;
        }
        String day;
        if (dayOfMonth < 10){
            day = "0" + dayOfMonth;
        }else {
            day = "" + dayOfMonth;
        }
        String date = year + "-" + month + "-" + day;

        Logger.log("第一周第一天的时间", date);

        // Only the week label is rebuilt afterwards, with the same span as updateWeek; the weekday
        // and course card are not refreshed.
        AppPreferences.setTimeFirstWeek(getActivity(), date);

        String weeks = "第" + DateUtils.getWeekOfTerm(getActivity()) + "周";
        int start = 1;
        int end = weeks.length()-1;
        SpannableString weekText = new SpannableString(weeks);
        weekText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_home3)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWeek.setText(weekText);
    }
}
