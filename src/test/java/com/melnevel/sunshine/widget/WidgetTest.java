/*
 * Robolectric tests that place ClassWidgetProvider widgets through ShadowAppWidgetManager and read
 * the TextViews of the views they render. Each test first seeds or leaves out the timetable cache
 * through CacheManager. It then checks the shown course against what it works out from DateUtils
 * for the current weekday and time slot. Further tests cover the refresh broadcast, the widget's
 * button and the sharing of one receiver and one thread between widgets.
 */
package com.melnevel.sunshine.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.activity.ToolsCourseActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTestCase {
    /**
     * Indexed by way - 1, so way 1 gives Sunday and way 7 gives Saturday.
     */
    private static final String[] DAYS = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void replaceViewsOnEachUpdateAsADeviceDoes() {
        // Each update then inflates a fresh view, so a test must fetch getViewFor again after any
        // redraw rather than keep an older view.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** A cached week with a course in every slot of every day, named by its slot and day. */
    private void cacheTimetable(String name) throws Exception {
        // Five slot rows of seven day entries, each entry [course, weeks, teacher, room], then one
        // closing element. For example, name "高数" at slot 2, day 0 gives course "高数20" and room
        // "教20".
        JSONArray list = new JSONArray();
        JSONObject marks = new JSONObject();
        for (int slot = 0; slot < 5; slot++) {
            JSONArray days = new JSONArray();
            for (int day = 0; day < 7; day++) {
                days.put(new JSONArray().put(name + slot + day).put("1-16周").put("张老师").put("教" + slot + day));
            }
            list.put(days);
        }
        // Keys "0" to "20", each set to "2", wrapped in the array that follows the five slot rows.
        for (int key = 0; key < 21; key++) {
            marks.put(String.valueOf(key), "2");
        }
        list.put(new JSONArray().put(marks));
        CacheManager.get(context).put("cache_tools_course", new JSONObject().put("status", 1).put("list", list));
    }

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** What the widget shows now for the cached week of that name. */
    private void assertShowsTheCurrentCourse(View widget, String name) {
        int way = Integer.parseInt(DateUtils.getCalendarField("way"));
        // Maps way to a timetable column with Monday at 0: way 2 gives (2+5)%7 = 0, and way 1
        // (Sunday) gives 6.
        int day = (way + 5) % 7;
        int slot = DateUtils.getCurrentTimeSlot();
        assertEquals(DAYS[way - 1], text(widget, R.id.text_widget_dayofweek));
        assertEquals(new String[]{"1-2", "3-4", "6-7", "8-9", "10-11", ""}[slot], text(widget, R.id.text_widget_coursenum));
        // Slot 5 has no course number and shows the rest text. Otherwise, way 4 at slot 1 with
        // "高数" expects "3-4" and "高数12\n教12\n张老师".
        assertEquals(slot == 5 ? "休息时间哦" : name + slot + day + "\n教" + slot + day + "\n张老师",
                text(widget, R.id.text_widget_courseinfo));
    }

    @Test
    public void placedWithACachedTimetableItShowsTheCurrentCourse() throws Exception {
        cacheTimetable("高数");
        int id = widgets.createWidget(ClassWidgetProvider.class, R.layout.widget_provider_class);
        assertShowsTheCurrentCourse(widgets.getViewFor(id), "高数");
    }

    @Test
    public void withoutACacheItSaysSoThenARefreshRedrawsItAndItsButtonOpensTheTimetable() throws Exception {
        int id = widgets.createWidget(ClassWidgetProvider.class, R.layout.widget_provider_class);
        assertEquals("暂无课程信息", text(widgets.getViewFor(id), R.id.text_widget_courseinfo));

        cacheTimetable("英语");
        context.sendBroadcast(new Intent("com.melnevel.sunshine.appwidgetprovider.REFRESH"));
        // The redraw follows the broadcast rather than happening inside sendBroadcast, so the test
        // waits until the no-data text is gone.
        idleUntil(() -> !text(widgets.getViewFor(id), R.id.text_widget_courseinfo).equals("暂无课程信息"));
        // Fetched again because each update replaces the view.
        View widget = widgets.getViewFor(id);
        assertShowsTheCurrentCourse(widget, "英语");

        widget.findViewById(R.id.btn_yes).performClick();
        assertEquals(ToolsCourseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreWidgetsShareOneMinuteReceiverAndOneRefreshThread() {
        widgets.createWidget(ClassWidgetProvider.class, R.layout.widget_provider_class);
        widgets.createWidget(ClassWidgetProvider.class, R.layout.widget_provider_class);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        // Counts the live threads whose class is nested in ClassWidgetProvider; two widgets must
        // still leave exactly one.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getEnclosingClass() == ClassWidgetProvider.class).count());
    }
}
