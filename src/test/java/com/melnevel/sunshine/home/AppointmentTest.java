/*
 * Drives the appointment feature end to end on Robolectric: the editor screen that publishes an
 * appointment, and the list fragment that shows cached and server rows and opens a row's details.
 * Each test sets the user id first, because the editor reads it when it is built, then either
 * fills the editor through `pick` and typed fields or hosts the list through `list`. Server
 * replies arrive asynchronously, so assertions that depend on them wait on a condition with
 * `idleUntil`. The `text` and `icon` helpers read a view's text or drawable resource from either a
 * row or an activity.
 */
package com.melnevel.sunshine.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.melnevel.sunshine.news.NewsTest.leaveBeforeTheReply;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.home.appointment.AppointmentFragment;
import com.melnevel.sunshine.personal.activity.EditAppointmentActivity;
import com.melnevel.sunshine.personal.activity.PersonalOtherActivity;
import com.melnevel.sunshine.utils.CacheManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentTest extends AppTestCase {
    @Test
    public void publishedAppointmentIsListedWithItsThemeIcon() throws Exception {
        // User 1001 has nickname 小明 and a boy icon, which the row checks at the end of this test
        // rely on.
        EditAppointmentActivity editor = editor("1001");
        ((Spinner) editor.findViewById(R.id.nice_spinner_theme)).setSelection(3);
        pick(editor, R.id.ll_editappointment_time_start, 19, 5);
        pick(editor, R.id.ll_editappointment_time_end, 21, 30);
        // Confirms the end-time dialog wrote its value back to the editor before the form is
        // submitted.
        assertEquals("21:30", text(editor, R.id.tv_editappointment_time_end));
        ((EditText) editor.findViewById(R.id.et_editappointment_address)).setText("万达影城");
        editor.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "发布约会信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful publish the submit button stays unclickable, so a second tap cannot
        // publish the same appointment twice.
        assertFalse(editor.findViewById(R.id.btn_submit).isClickable());

        RecyclerView list = list().findViewById(R.id.recyclerView);
        // Waits until the first row shows the address just typed, so the row being checked is the
        // new appointment and not an older one.
        idleUntil(() -> list.getChildCount() > 0 && "万达影城".equals(text(list.getChildAt(0), R.id.item_appointment_text_place)));
        View row = list.getChildAt(0);
        assertEquals("小明", text(row, R.id.item_appointment_text_nickname));
        // The time cell joins today's date with both picked times, for example "2024-05-01
        // 19:05-21:30" from starts of 19:05 and 21:30.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 19:05-21:30", text(row, R.id.item_appointment_text_time));
        assertEquals(R.mipmap.ic_appointment_movie, icon(row, R.id.item_appointment_img_theme));
        assertEquals(R.mipmap.ic_sex_boy, icon(row, R.id.item_appointment_img_sex));
    }

    @Test
    public void cachedListShowsFirstAndARowOpensItsDetails() throws Exception {
        // Seeds the fragment's cache with one row, so the list has content before any server reply
        // arrives.
        CacheManager.get(RuntimeEnvironment.getApplication()).put("cache_fragment_appointment", new JSONObject(
                "{list:[{theme:'电影',number:'3',place:'缓存',remark:'',begindate:'2016-01-01 10:00',enddate:'2016-01-01 11:00',nickname:'x',gender:'女',userid:'1'}]}"));
        AppCompatActivity host = list();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Read right after creation, so exactly the single cached row proves the cache is shown
        // first.
        assertEquals(1, list.getAdapter().getItemCount());
        // Waits for the server list to replace the cached one and for every item to be laid out as
        // a child, so the last child is the last item.
        idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() == list.getAdapter().getItemCount());
        View row = list.getChildAt(list.getChildCount() - 1); // the oldest: 学习, 4 people
        row.findViewById(R.id.item).performClick();
        // The click only queues an intent; the details screen is then built from that intent so it
        // gets the row's extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalOtherActivity.class.getName(), intent.getComponent().getClassName());

        PersonalOtherActivity other = Robolectric.buildActivity(PersonalOtherActivity.class, intent).setup().get();
        assertEquals("图书馆三楼自习室", text(other, R.id.text_personal_other_place));
        assertEquals(text(row, R.id.item_appointment_text_nickname), text(other, R.id.text_personal_other_nickname));
        // The details screen splits the row's single time cell into date, start and end, and
        // joining them with a space and a dash must give back the row's text.
        assertEquals(text(row, R.id.item_appointment_text_time), text(other, R.id.text_personal_other_date) + " "
                + text(other, R.id.text_personal_other_begintime) + "-" + text(other, R.id.text_personal_other_endtime));
        assertEquals("共邀请人数：4", text(other, R.id.text_personal_other_num));
        assertEquals(R.mipmap.ic_appointment_study, icon(other, R.id.img_personal_other_theme));
    }

    @Test
    public void aPullWhileOfflineKeepsTheShownListAndAReplyAfterLeavingIsDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.setUserId(context, "1001");
        // Runs the leave-before-reply case on a fresh fragment before the cache is seeded, so that
        // case cannot add rows to the list checked below.
        leaveBeforeTheReply(new AppointmentFragment());

        CacheManager.get(context).put("cache_fragment_appointment", new JSONObject(
                "{list:[{theme:'电影',number:'3',place:'缓存',remark:'',begindate:'2016-01-01 10:00',enddate:'2016-01-01 11:00',nickname:'x',gender:'女',userid:'1'}]}"));
        // With no active network, the pull below has no connection to use.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView list = list().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Pulls the refresh layout that wraps the list.
        pull((SwipeRefreshLayout) list.getParent());
        // The single cached row is still there after the offline pull, so the list is not emptied
        // when no data comes back.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void editorRefusesNoPlaceAndEndBeforeStart() {
        EditAppointmentActivity editor = editor("1001");
        // Ten o'clock start and nine o'clock end make the end earlier than the start, but the
        // address is checked first.
        pick(editor, R.id.ll_editappointment_time_start, 10, 0);
        pick(editor, R.id.ll_editappointment_time_end, 9, 0);
        editor.findViewById(R.id.btn_submit).performClick();
        // With both faults present, only the missing-address toast appears, which shows that check
        // runs before the time order check.
        assertEquals("请填写具体的约会地点", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_editappointment_address)).setText("操场");
        editor.findViewById(R.id.btn_submit).performClick();
        assertEquals("结束时间不可以早于开始时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserIsAskedToLogInAgain() throws Exception {
        // User 9999 is not a known user, so publishing is refused.
        EditAppointmentActivity editor = editor("9999");
        pick(editor, R.id.ll_editappointment_time_start, 8, 0);
        pick(editor, R.id.ll_editappointment_time_end, 9, 0);
        ((EditText) editor.findViewById(R.id.et_editappointment_address)).setText("操场");
        editor.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "请重新登陆后在发布信息".equals(ShadowToast.getTextOfLatestToast()));
        // The button is unclickable after this refusal as well, not only after a successful
        // publish.
        assertFalse(editor.findViewById(R.id.btn_submit).isClickable());
    }

    /**
     * Stores the user id before building the editor, so the editor sees that id when it is
     * created.
     */
    private static EditAppointmentActivity editor(String uid) {
        AppPreferences.setUserId(RuntimeEnvironment.getApplication(), uid);
        return Robolectric.buildActivity(EditAppointmentActivity.class).setup().get();
    }

    /**
     * Hosts the list fragment in a plain activity; `commitNow` attaches it and creates its views
     * before this method returns.
     */
    private static AppCompatActivity list() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppointmentFragment()).commitNow();
        return host;
    }

    /** Taps a time, sets the picker's (start) time and confirms. */
    private static void pick(EditAppointmentActivity editor, int id, int hour, int minute) {
        // Tapping a time row opens a time dialog, and idling the main looper lets it show before
        // the latest dialog is read.
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is expected as the first child of the dialog's view; any other layout fails
        // with a ClassCastException.
        TimePicker picker = (TimePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the confirm handler's update of the time text runs before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object parent, int id) {
        // Accepts either a View or an Activity; any other parent fails the cast.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int icon(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        // Returns the resource id the drawable was created from, read through Robolectric's
        // drawable shadow, so tests compare ids instead of bitmaps.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
