/*
 * Tests the office-account tool screens (timetable, exams and scores) under Robolectric with a
 * tall screen, so every list row is laid out and can be read by child index. Each test binds a
 * student with only the office password set, builds the activity, and waits with idleUntil for the
 * asynchronous load. It then checks the drawn layout, the row texts, the menu and the broadcasts.
 * Offline behaviour is simulated by clearing the active network info. Password errors are handled
 * through a SweetAlertDialog, whose confirm button opens the binding screen and whose cancel
 * button leaves the screen as it is.
 */
package com.melnevel.sunshine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.activity.ToolsCourseActivity;
import com.melnevel.sunshine.tools.activity.ToolsExamActivity;
import com.melnevel.sunshine.tools.activity.ToolsScoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so every row of the lists is laid out. */
@Config(qualifiers = "h1000dp")
public class OfficeToolsTest extends AppTestCase {
    /**
     * Takes any root view, so it serves list rows, dialog windows and the activity's decor view
     * alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The block of the grid whose text starts with the course name. */
    private static View block(ViewGroup grid, String course) {
        // Each grid child is a TextView whose text starts with the course name followed by a
        // newline. Matching on the name plus "\n" stops one course name from matching another that
        // merely begins with it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().startsWith(course + "\n")) {
                return grid.getChildAt(i);
            }
        }
        // Fails the test, naming the course, when no block matches.
        throw new AssertionError(course);
    }

    private static SweetAlertDialog awaitDialog() throws Exception {
        // Waits until the latest dialog is actually showing. The cast below fails if that dialog
        // is not a SweetAlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void timetableDrawsEachCourseInItsDayAndSectionsThenShowsTheCacheOffline() throws Exception {
        // Only the office password is set; the timetable needs no other account.
        bind("2015329600101", "office101", "", "", "", "");
        Activity activity = Robolectric.buildActivity(ToolsCourseActivity.class).setup().get();
        ViewGroup grid = activity.findViewById(R.id.scheduleView);
        // Seven blocks must exist, and the last must have a width, before positions can be
        // compared; sizes are zero until layout has run.
        idleUntil(() -> grid.getChildCount() == 7 && grid.getChildAt(6).getWidth() > 0);
        View maths = block(grid, "高等数学"), english = block(grid, "大学英语"), algebra = block(grid, "线性代数");
        assertTrue(((TextView) maths).getText().toString().contains("教1-101"));
        // Same left edge means the same day column.
        assertEquals(maths.getLeft(), english.getLeft());
        // English starts right below maths, with a 2 px gap allowed to differ by 1 px.
        assertEquals(maths.getBottom() + 2, english.getTop(), 1);
        // English is one and a half times as tall as maths, e.g. 200 px for maths gives 300 px ±2.
        assertEquals(english.getHeight(), maths.getHeight() * 3 / 2, 2);
        // Linear algebra sits in a later day column than maths.
        assertTrue(algebra.getLeft() > maths.getLeft());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.melnevel.sunshine.courseDataChange".equals(i.getAction())));

        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(ToolsCourseActivity.class).setup().get();
        // With the network cleared, the rebuilt screen shows all seven blocks immediately after
        // setup, with no wait.
        assertEquals(7, ((ViewGroup) offline.findViewById(R.id.scheduleView)).getChildCount());
        // The connection failure is still reported, via the snackbar.
        idleUntil(() -> offline.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(context.getString(R.string.faile_connect),
                text(offline.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    @Test
    public void examsAreListedByTimeAndANullListShowsTheEmptyText() throws Exception {
        bind("2015329600101", "office101", "", "", "", "");
        Activity activity = Robolectric.buildActivity(ToolsExamActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Four exams, read by child index; the tall screen keeps every row laid out.
        idleUntil(() -> list.getChildCount() == 4);
        assertEquals("高等数学", text(list.getChildAt(0), R.id.tv_tools_exam_course));
        assertEquals("（座位：23）", text(list.getChildAt(0), R.id.tv_tools_exam_seat));
        assertEquals("大学英语", text(list.getChildAt(1), R.id.tv_tools_exam_course));
        // The fourth exam has no time or room yet, so both fields show placeholder texts instead
        // of empty strings.
        assertEquals("程序设计", text(list.getChildAt(3), R.id.tv_tools_exam_course));
        assertEquals("考试时间暂未公布", text(list.getChildAt(3), R.id.tv_tools_exam_time));
        assertEquals("教室暂未公布", text(list.getChildAt(3), R.id.tv_tools_exam_classroom));

        // The second student's exam list comes back null, which must switch to the empty layout
        // instead of failing.
        bind("2016329600202", "office202", "", "", "", "");
        Activity none = Robolectric.buildActivity(ToolsExamActivity.class).setup().get();
        idleUntil(() -> none.findViewById(R.id.layout_noresult).getVisibility() == View.VISIBLE);
        assertEquals("当前没有考试信息，但也不要松懈哦", text(none.getWindow().getDecorView(), R.id.text_noresult));
    }

    /** Last, the third student, who has no scores yet: the server's list is null and cannot be shown. */
    @Test
    public void scoreMenuShowsTheChosenYearAndARefreshItCannotReadEmptiesTheList() throws Exception {
        bind("2015329600101", "office101", "", "", "", "");
        Activity activity = Robolectric.buildActivity(ToolsScoreActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Waits for the five menu items and for the score cache file under the cache directory, so
        // the load has fully finished before the menu is read.
        idleUntil(() -> menu.size() == 5 && activity.getCacheDir().toPath().resolve("CacheManager/cache_tools_score").toFile().exists());
        // Years are listed oldest first, 2015-2016 through 2018-2019, followed by an item for all
        // years.
        assertEquals("2015-2016学年", menu.getItem(0).getTitle().toString());
        assertEquals("2018-2019学年", menu.getItem(3).getTitle().toString());
        assertEquals("全部学年", menu.getItem(4).getTitle().toString());

        // Selects the menu item with id 1, which the assertions show to be 2016-2017; only that
        // year's three rows remain.
        menu.performIdentifierAction(1, 0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals("2016-2017", text(list.getChildAt(0), R.id.tv_tools_score_year));
        assertEquals("第1学期", text(list.getChildAt(0), R.id.tv_tools_score_term));
        assertEquals("线性代数", text(list.getChildAt(0), R.id.tv_tools_score_project));
        assertEquals("（3.0学分）", text(list.getChildAt(0), R.id.tv_tools_score_credit));
        assertEquals("程序设计", text(list.getChildAt(2), R.id.tv_tools_score_project));
        // The third row has no institute, so its field is empty text.
        assertEquals("", text(list.getChildAt(2), R.id.tv_tools_score_institute));

        // Rebinding to the third student changes what the next refresh fetches while the screen
        // stays open.
        bind("2017329600303", "office303", "", "", "", "");
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        // The refresh that cannot be read must clear the rows shown before it.
        idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void wrongPasswordDialogOpensTheBindingScreen() throws Exception {
        // Only the office password is wrong; the timetable load is what triggers the error dialog.
        bind("2015329600101", "wrong", "", "", "", "");
        Activity activity = Robolectric.buildActivity(ToolsCourseActivity.class).setup().get();
        awaitDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalBindingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboundStudentGetsTheDialogAndCancelStaysOnTheScreen() throws Exception {
        // Nothing is bound in this test, yet the dialog reports a wrong password.
        Activity activity = Robolectric.buildActivity(ToolsExamActivity.class).setup().get();
        SweetAlertDialog dialog = awaitDialog();
        assertEquals("密码错误，现在去修改？", text(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancel must neither finish the screen nor start the binding screen.
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
