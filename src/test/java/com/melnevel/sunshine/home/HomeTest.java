/*
 * Checks the home dashboard fragment: the week and current course line, the stored student figures
 * with their fallback texts, and what each tile opens. Tests write preferences and the course
 * cache first, then host a fresh `HomeFragment` that reads them, and read several text views at
 * once through `text`, which joins them with "|". `click` taps a view and reports either the
 * screen it started or the text of the alert it showed. Expected values are derived from the same
 * `DateUtils` calendar fields the screen uses, so the tests pass on any day.
 */
package com.melnevel.sunshine.home;

import static com.melnevel.sunshine.news.NewsTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.NotesActivity;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.activity.*;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class HomeTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int... ids) {
        StringBuilder texts = new StringBuilder();
        // Values are joined with "|" and no separator before the first; for example the week and
        // course views on an empty store give "第0周|暂无课程信息".
        for (int id : ids) texts.append(texts.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
        return texts.toString();
    }

    /** Clicks a view and gives the class of the screen it started, or the text of the dialog it showed. */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Reading the next started activity also removes it from the queue, so each call sees only
        // what its own click started.
        Intent started = shadowOf(a).getNextStartedActivity();
        // If the click started nothing and showed no alert, the latest dialog is null and this
        // throws.
        return started != null ? started.getComponent().getClassName()
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void dashboardShowsTheCurrentCourseAndTheStoredFiguresOrTheirUnknownTexts() throws Exception {
        int[] figures = {R.id.tv_fragmenthome_schoolcard, R.id.tv_fragmenthome_schoolcard_spend, R.id.tv_fragmenthome_net,
                R.id.tv_fragmenthome_exercise, R.id.tv_fragmenthome_library};
        // Hosted before anything is stored, so each view shows its fallback text.
        Activity empty = host(HomeFragment.class);
        assertEquals("第0周|暂无课程信息", text(empty, R.id.text_home_week, R.id.text_home_course_info));
        assertEquals("未知|本月消费总额未知|IP地址：|未知|暂无数据，查询一次就有了哦", text(empty, figures));

        // A first day 15 days back gives week 3: days 0 to 6 are week 1, days 7 to 13 week 2, and
        // day 15 falls in week 3.
        AppPreferences.setTimeFirstWeek(context, LocalDate.now().minusDays(15).toString());
        AppPreferences.setStudentDataSchoolcardBalance(context, "86.30");
        AppPreferences.setStudentDataSchoolcardSpend(context, "13.70");
        AppPreferences.setStudentDataNet(context, "IP地址：10.11.12.13");
        AppPreferences.setStudentDataExercise(context, "1.5");
        AppPreferences.setStudentDataLibrary(context, "当前共借阅2本书");
        // every slot of every day holds its own course "C<slot><day>" in room "R<slot><day>"
        JSONArray list = new JSONArray();
        for (int slot = 0; slot < 5; slot++) {
            JSONArray days = new JSONArray();
            // Each cell holds course name, week range, teacher and room, so slot 2 of day 3 holds
            // "C23" in room "R23"; 5 slots by 7 days fill the grid.
            for (int day = 0; day < 7; day++) days.put(new JSONArray().put("C" + slot + day).put("1-16").put("张老师").put("R" + slot + day));
            list.put(days);
        }
        JSONObject counts = new JSONObject();
        for (int key = 0; key < 21; key++) counts.put(String.valueOf(key), "2");
        // The cached list takes the 5 slot rows plus a sixth row holding one object with keys "0"
        // to "20", each set to "2".
        CacheManager.get(context).put("cache_tools_course", new JSONObject().put("list", list.put(new JSONArray().put(counts))));

        // Read before the screen is built, using the same calendar helpers, so the expected course
        // matches what the fragment picks.
        int way = Integer.parseInt(DateUtils.getCalendarField("way")), slot = DateUtils.getCurrentTimeSlot();
        Activity home = host(HomeFragment.class);
        // Slot 5 means no class. Otherwise the grid column is (way + 5) % 7, which turns a
        // Sunday-first weekday into a Monday-first column: way 2, Monday, gives column 0, and way
        // 1, Sunday, gives column 6.
        String course = slot == 5 ? "休息时间哦" : "C" + slot + (way + 5) % 7 + "\nR" + slot + (way + 5) % 7;
        String[] weekdays = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        String[] sections = {"1-2节", "3-4节", "6-7节", "8-9节", "10-11节", ""};
        assertEquals("第3周|" + weekdays[way - 1] + "|" + sections[slot] + "|" + course,
                text(home, R.id.text_home_week, R.id.text_home_dayofweek, R.id.text_home_course_num, R.id.text_home_course_info));
        assertEquals("86.30|本月总支出13.70元|IP地址：10.11.12.13|1.5|当前共借阅2本书", text(home, figures));
    }

    @Test
    public void aTileOpensItsToolWhenBoundAndTheBindDialogWhenNot() {
        // Only the first two values are bound, so the course tile works while the exercise tile
        // has nothing bound.
        bind("2015329600101", "office101", "", "", "", "");
        Activity home = host(HomeFragment.class);
        assertEquals(ToolsCourseActivity.class.getName(), click(home, R.id.layout_course));
        assertEquals("请到个人中心绑定密码后在来查询哦!", click(home, R.id.layout_exercise));
        // Confirming the bind alert leads to the binding screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(PersonalBindingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once all values are bound, each of the seven tiles below opens its own tool.
        bind("2015329600101", "office101", "net101", "lib101", "run101", "card101");
        int[] tiles = {R.id.layout_exercise, R.id.layout_schoolcard, R.id.layout_exam, R.id.layout_score,
                R.id.layout_library, R.id.layout_net, R.id.layout_note};
        Class<?>[] tools = {ToolsExerciseActivity.class, ToolsSchoolcardActivity.class, ToolsExamActivity.class,
                ToolsScoreActivity.class, ToolsLibraryActivity.class, ToolsNetActivity.class, NotesActivity.class};
        for (int i = 0; i < tiles.length; i++) assertEquals(tools[i].getName(), click(home, tiles[i]));
    }

    /** Refused in the year of entry and, the next year, until September. */
    @Test
    public void netTileRefusesFirstYearStudents() {
        int year = Integer.parseInt(DateUtils.getCalendarField("year")), month = Integer.parseInt(DateUtils.getCalendarField("month"));
        // The student number starts with the year of entry, so this student entered this year.
        bind(year + "329600101", "x", "x", "x", "x", "x");
        Activity home = host(HomeFragment.class);
        assertEquals("该功能不对大一新生开放!", click(home, R.id.layout_net));
        bind((year - 1) + "329600101", "x", "x", "x", "x", "x");
        // A student who entered last year is still refused before month 9 and allowed from then
        // on.
        assertEquals(month < 9 ? "该功能不对大一新生开放!" : ToolsNetActivity.class.getName(), click(home, R.id.layout_net));
    }

    @Test
    public void thePickedFirstDayOfTermIsStoredAndTheWeekFollows() {
        Activity home = host(HomeFragment.class);
        home.findViewById(R.id.imgbtn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog is hosted by a framework DialogFragment tagged "DatePickerDialog", and
        // the DatePicker is the second child inside the dialog's custom view.
        AlertDialog picker = (AlertDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        int year = LocalDate.now().getYear();
        ((DatePicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1)).updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(year + "-01-01", AppPreferences.getTimeFirstWeek(context));
        // After the change the week label is recomputed from the stored date, using the same
        // helper the screen uses.
        assertEquals("第" + DateUtils.getWeekOfTerm(context) + "周", text(home, R.id.text_home_week));
    }

    @Test
    public void figuresFollowTheToolsBroadcastsWhileTheDashboardIsOpen() throws Exception {
        bind("2015329600101", "office101", "net101", "lib101", "run101", "card101");
        Activity home = host(HomeFragment.class);
        // Building the tool screens while the dashboard stays open is what makes them send their
        // results to it.
        Robolectric.buildActivity(ToolsNetActivity.class).setup();
        idleUntil(() -> text(home, R.id.tv_fragmenthome_net).equals("IP地址：10.11.12.13"));
        Robolectric.buildActivity(ToolsCourseActivity.class).setup();
        idleUntil(() -> !text(home, R.id.text_home_course_info).equals("暂无课程信息"));
    }
}
