/*
 * Drives the account-based tool screens (exercise, school card, network, library and library
 * search) under Robolectric for the student bound before each test, then reads the views, stored
 * preferences and sent broadcasts. Each test builds its activity, waits with idleUntil for the
 * load to finish, and compares the shown text with fixed numbers. pickRange opens the date-range
 * dialog from the menu and confirms it, which starts a new load. Losing the connection is
 * simulated by clearing the active network info. A wrong password is followed through its dialog
 * to the binding screen.
 */
package com.melnevel.sunshine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.activity.ToolsExerciseActivity;
import com.melnevel.sunshine.tools.activity.ToolsLibraryActivity;
import com.melnevel.sunshine.tools.activity.ToolsLibrarySearchActivity;
import com.melnevel.sunshine.tools.activity.ToolsNetActivity;
import com.melnevel.sunshine.tools.activity.ToolsSchoolcardActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AccountToolsTest extends AppTestCase {
    /**
     * The Robolectric application, used both for reading preferences and for getting the
     * connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts bound. A test that calls bind again replaces
     * these values for that test only.
     */
    @Before
    public void bindStudent() {
        bind("2015329600101", "office101", "net101", "lib101", "run101", "card101");
    }

    /**
     * Throws ClassCastException if the id is not a TextView, so a wrong id fails loudly instead of
     * giving empty text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, not laid-out child views. Tests that must see the old views actually
     * gone use getChildCount instead.
     */
    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Scans every broadcast sent since the test began, not just the latest one. The action is the
     * package prefix plus the given suffix, e.g. "exerciseDataChange".
     */
    private boolean broadcast(String change) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (("com.melnevel.sunshine." + change).equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk in child order, so pickers come out in layout order. pickRange relies on
     * this: the first picker found is the start date and the second is the end date.
     */
    private static void pickers(View view, List<DatePicker> into) {
        if (view instanceof DatePicker) {
            into.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Opens the range picker from the menu, sets both dates (days before today) and confirms. */
    private static void pickRange(Activity a, int fromDaysAgo, int toDaysAgo) {
        // The same menu id opens the range dialog on both the exercise and the school card
        // screens.
        shadowOf(a).clickMenuItem(R.id.action_school_card);
        // The dialog is shown through the main looper, so it must be drained before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        // Both dates are relative to today so the tests keep working over time; for example
        // pickRange(a, 75, 35) selects from 75 days ago to 35 days ago.
        LocalDate from = LocalDate.now().minusDays(fromDaysAgo), to = LocalDate.now().minusDays(toDaysAgo);
        // DatePicker months are zero-based while getMonthValue runs 1–12, hence the minus one;
        // March (3) becomes 2.
        pickers.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        pickers.get(1).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        // Confirming the dialog is what triggers the reload; the callers then wait for the new row
        // count.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The first load covers the current month with two sessions; the chosen range then brings in
     * three, with new totals.
     */
    @Test
    public void exerciseShowsThisMonthThenTheChosenRange() throws Exception {
        ToolsExerciseActivity a = Robolectric.buildActivity(ToolsExerciseActivity.class).setup().get();
        // Data arrive asynchronously, so the assertions run only after the adapter reports the
        // expected count.
        idleUntil(() -> rows(a) == 2);
        // The three text views are joined so one assertion covers the hours, its unit and the
        // score together.
        assertEquals("1.5小时 总分2", text(a, R.id.tv_tools_exercise_alltime)
                + text(a, R.id.tv_tools_exercise_allscore_decimal) + " " + text(a, R.id.tv_tools_exercise_allscore));
        // The stored preference keeps only the plain hours figure, without the unit or the score.
        assertEquals("1.5", AppPreferences.getStudentDataExercise(context));
        assertTrue(broadcast("exerciseDataChange"));

        pickRange(a, 75, 35);
        idleUntil(() -> rows(a) == 3);
        assertEquals("2.6小时 总分3", text(a, R.id.tv_tools_exercise_alltime)
                + text(a, R.id.tv_tools_exercise_allscore_decimal) + " " + text(a, R.id.tv_tools_exercise_allscore));
    }

    @Test
    public void exerciseRangeWithoutSessionsEmptiesTheListAndWholeHoursShow() throws Exception {
        ToolsExerciseActivity a = Robolectric.buildActivity(ToolsExerciseActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waiting on laid-out children rather than adapter items means the later empty check
        // proves the rows were really removed from the screen.
        idleUntil(() -> list.getChildCount() == 2);
        pickRange(a, 30, 20);
        // An empty range must show "0" hours and leave no child views in the list.
        idleUntil(() -> text(a, R.id.tv_tools_exercise_alltime).equals("0") && list.getChildCount() == 0);

        // A range holding a single session of whole hours still shows one decimal place, so the
        // text reads "1.0", not "1".
        pickRange(a, 33, 31);
        idleUntil(() -> rows(a) == 1);
        assertEquals("1.0小时 总分1", text(a, R.id.tv_tools_exercise_alltime)
                + text(a, R.id.tv_tools_exercise_allscore_decimal) + " " + text(a, R.id.tv_tools_exercise_allscore));
    }

    @Test
    public void schoolCardShowsBalanceSpendingAndAnIconPerRecordType() throws Exception {
        // The first load shows this month's two records with the balance and the month's spending.
        ToolsSchoolcardActivity a = Robolectric.buildActivity(ToolsSchoolcardActivity.class).setup().get();
        idleUntil(() -> rows(a) == 2);
        assertEquals("86.30 本月支出13.70元", text(a, R.id.tv_tools_schoolcard_balance)
                + text(a, R.id.tv_tools_schoolcard_balance_decimal) + " " + text(a, R.id.tv_tools_schoolcard_expenses));
        assertEquals("86.30 13.70", AppPreferences.getStudentDataSchoolcardBalance(context) + " "
                + AppPreferences.getStudentDataSchoolcardSpend(context));
        assertTrue(broadcast("schoolcardDataChange"));

        // A wider range (61 to 34 days ago) yields four records and a different balance and
        // spending total.
        pickRange(a, 61, 34);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rows(a) == 4);
        assertEquals("100.00 本月支出38.80元", text(a, R.id.tv_tools_schoolcard_balance)
                + text(a, R.id.tv_tools_schoolcard_balance_decimal) + " " + text(a, R.id.tv_tools_schoolcard_expenses));
        // Expected background resource for each of the four rows, in adapter order; each record
        // type maps to its own icon.
        int[] icons = {R.mipmap.ic_tools_schoolcard_mgy, R.mipmap.ic_tools_schoolcard_library,
                R.mipmap.ic_tools_schoolcard_net, R.mipmap.ic_tools_schoolcard_zwg};
        for (int i = 0; i < icons.length; i++) {
            final int position = i;
            // Rows off screen have no view holder, so each position is scrolled into view and
            // awaited before its icon is read.
            list.scrollToPosition(i);
            idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Compares the resource id the background drawable was inflated from, not the drawable
            // object itself.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.img_tools_schoolcard_type).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void schoolCardRangeWithoutRecordsShowsTheEmptyTextAlsoWhenReopened() throws Exception {
        ToolsSchoolcardActivity a = Robolectric.buildActivity(ToolsSchoolcardActivity.class).setup().get();
        idleUntil(() -> rows(a) == 2);
        pickRange(a, 30, 20);
        // An empty range leaves no records and switches to the empty text.
        idleUntil(() -> rows(a) == 0);
        assertEquals("当前没有消费数据哦", text(a, R.id.text_noresult));
        // With no network, a freshly built screen must still show the empty text right after
        // setup, without any wait.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ToolsSchoolcardActivity again = Robolectric.buildActivity(ToolsSchoolcardActivity.class).setup().get();
        assertEquals("当前没有消费数据哦", text(again, R.id.text_noresult));
    }

    @Test
    public void netShowsTheAccountAndStoresTheIp() throws Exception {
        ToolsNetActivity a = Robolectric.buildActivity(ToolsNetActivity.class).setup().get();
        // Waiting on the IP text ensures the whole account block has been filled before the other
        // fields are read.
        idleUntil(() -> text(a, R.id.tv_tools_net_ip).equals("10.11.12.13"));
        assertEquals("王小明 Gi1/0/17 中国电信 25.30", text(a, R.id.tv_tools_net_name) + " " + text(a, R.id.tv_tools_net_port)
                + " " + text(a, R.id.tv_tools_net_operator) + " " + text(a, R.id.tv_tools_net_balance));
        // The stored preference keeps the IP with its label prefix, unlike the bare IP shown on
        // screen.
        assertEquals("IP地址：10.11.12.13", AppPreferences.getStudentDataNet(context));
        assertTrue(broadcast("netDataChange"));
    }

    @Test
    public void wrongNetPasswordLeadsToTheBindingScreen() throws Exception {
        // Replaces the network password from the @Before binding with one the backend rejects.
        bind("2015329600101", "office101", "wrong", "lib101", "run101", "card101");
        ToolsNetActivity a = Robolectric.buildActivity(ToolsNetActivity.class).setup().get();
        // Waits until the latest dialog is the SweetAlertDialog error dialog, not merely until any
        // dialog appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming must start the binding screen and finish this one.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(PersonalBindingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Logged in as app user 1001: the screen still asks for the bound student number's account. */
    @Test
    public void libraryShowsTheReaderAndLoansOfTheBoundStudent() throws Exception {
        // The app user id differs from the bound student number; the expected name and loans
        // belong to the bound student.
        AppPreferences.setUserId(context, "1001");
        ToolsLibraryActivity a = Robolectric.buildActivity(ToolsLibraryActivity.class).setup().get();
        idleUntil(() -> rows(a) == 2 && text(a, R.id.tv_tools_library_name).equals("欢迎您：王小明"));
        assertEquals("2 欠款0.50元", text(a, R.id.tv_tools_library_volume) + " " + text(a, R.id.tv_tools_library_arrears));
        assertEquals("当前共借阅2本书", AppPreferences.getStudentDataLibrary(context));
        assertTrue(broadcast("libraryDataChange"));
    }

    @Test
    public void librarySearchPagesOnToTheEndAndSaysWhenNothingIsFound() throws Exception {
        ToolsLibrarySearchActivity a = Robolectric.buildActivity(ToolsLibrarySearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("java", true);
        // The query "java" first yields five results.
        idleUntil(() -> rows(a) == 5);
        // Scrolling far past the end asks for the next page, which brings the total to seven.
        list.smoothScrollBy(0, 10000);
        idleUntil(() -> rows(a) == 7);
        list.smoothScrollBy(0, 10000);
        // A further scroll finds no more results and reports it through the snackbar, not by
        // changing the list.
        idleUntil(() -> snackbar(a).equals(a.getString(R.string.faile_nomore)));

        ((SearchView) a.findViewById(R.id.search_view)).setQuery("量子力学", true);
        // A query with no matches switches to the empty text.
        idleUntil(() -> text(a, R.id.text_noresult).equals("没有相关图书信息，换个关键字查查吧"));
    }

    @Test
    public void librarySearchOfflineTakesTheOldRowsOffTheList() throws Exception {
        ToolsLibrarySearchActivity a = Robolectric.buildActivity(ToolsLibrarySearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("java", true);
        idleUntil(() -> list.getChildCount() > 0);
        // The connection is dropped after the first results are shown, so the next search fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("python", true);
        // A failed search must both show the connection error and clear the rows left over from
        // the earlier query.
        idleUntil(() -> snackbar(a).equals(a.getString(R.string.faile_connect)) && list.getChildCount() == 0);
    }

    /**
     * Returns "" when no snackbar is showing, so idleUntil conditions can call equals on it
     * without a null check.
     */
    private static String snackbar(Activity a) {
        TextView view = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? "" : view.getText().toString();
    }
}
