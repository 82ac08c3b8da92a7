/*
 * Checks reminders from start to finish. A reminder's time is set by confirming the date picker
 * and then the time picker, both opened from the clock button, and it is saved with
 * NotesTest.edit. Saving schedules an alarm at the exact time picked. Firing that alarm starts
 * NotificationsService, which posts notification 1000. The fields wrap the application's alarm and
 * notification managers, so every activity and service in a test shares them. The tests also cover
 * the list, updating and rescheduling, refusing missing or past times, recreation between the two
 * pickers, and deletion.
 */
package com.melnevel.sunshine.personal;

import static com.melnevel.sunshine.personal.NotesTest.edit;
import static com.melnevel.sunshine.personal.NotesTest.list;
import static com.melnevel.sunshine.personal.NotesTest.longPress;
import static com.melnevel.sunshine.personal.NotesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.EditRemindActivity;
import com.melnevel.sunshine.personal.activity.RemindActivity;
import com.melnevel.sunshine.service.NotificationsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Collectors;

public class RemindTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first view of the given type, or null when there is
        // none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static AlertDialog picker(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The pickers are framework DialogFragments found by tag in the activity's framework
        // fragment manager; idling first lets the transaction that shows them run.
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void pickDay(Activity editor, Calendar when) {
        // Confirming the date opens the time picker tagged "TimePickerDialogStart", so pickTime
        // only works after pickDay.
        editor.findViewById(R.id.btn_clock).performClick();
        AlertDialog dates = picker(editor, "DatePickerDialog");
        find(dates.getWindow().getDecorView(), DatePicker.class)
                .updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity editor, Calendar when) {
        AlertDialog times = picker(editor, "TimePickerDialogStart");
        TimePicker time = find(times.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(Calendar.MINUTE));
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the day and then the time with the two range pickers, as the user does. */
    private static String remind(Activity editor, Calendar when, String title) {
        pickDay(editor, when);
        pickTime(editor, when);
        // The content is the title with a fixed prefix; the return value is the snackbar message,
        // or null if nothing was shown.
        return edit(editor, title, "带上" + title);
    }

    private static String remind(Calendar when, String title) {
        return remind(Robolectric.buildActivity(EditRemindActivity.class).setup().get(), when, title);
    }

    private static Calendar at(int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        // Moves the date by days and then sets hour and minute with zero seconds; for example,
        // at(1, 10, 30) is tomorrow at 10:30:00.000, so trigger times compare exactly.
        when.set(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        // Milliseconds are cleared separately because the six-argument set leaves them unchanged.
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    private Intent fire() {
        // Fires the earliest scheduled alarm and returns the service intent it started.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void aReminderIsScheduledForThePickedTimeAndListed() {
        assertEquals(View.VISIBLE, Robolectric.buildActivity(RemindActivity.class).setup().get()
                .findViewById(R.id.test).getVisibility());
        Calendar when = at(1, 10, 30);
        assertEquals("提醒已保存", remind(when, "体检"));
        // The alarm's trigger time equals the picked moment in milliseconds.
        assertEquals(when.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals("提醒已保存", remind(at(2, 8, 5), "考试"));
        Intent service = fire();
        assertEquals(NotificationsService.class.getName(), service.getComponent().getClassName());

        Activity reminds = Robolectric.buildActivity(RemindActivity.class).setup().get();
        RecyclerView list = list(reminds);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are newest-saved first: the reminder saved second is at position 0, and row 1 shows
        // its time as HH:mm.
        assertEquals("考试", row(list, 0, R.id.tv_notes_title));
        assertEquals("10:30", row(list, 1, R.id.tv_notes_time));
        list.getChildAt(1).findViewById(R.id.item).performClick();
        Intent started = shadowOf(reminds).getNextStartedActivity();
        assertEquals(EditRemindActivity.class.getName(), started.getComponent().getClassName());
        // The "remindtime" extra is yyyyMMddHHmmss; for a reminder at 10:30 it ends in "103000".
        assertEquals(String.format("%tY%<tm%<td103000", when), started.getStringExtra("remindtime"));
    }

    @Test
    public void eachReminderKeepsItsOwnAlarm() {
        Calendar first = at(1, 9, 15), second = at(3, 18, 40);
        remind(first, "体检");
        remind(second, "考试");
        assertEquals(Arrays.asList(first.getTimeInMillis(), second.getTimeInMillis()), alarms.getScheduledAlarms()
                .stream().map(alarm -> alarm.triggerAtTime).sorted().collect(Collectors.toList()));
    }

    @Test
    public void eachFiredAlarmPostsTheNotification() {
        remind(at(1, 9, 0), "体检");
        ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class, fire());
        // The first start, with startId 1, posts the notification under id 1000.
        service.create().startCommand(0, 1);
        Notification posted = shadowOf(notifications).getNotification(1000);
        assertEquals("您有一个提醒哦", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        notifications.cancelAll();
        remind(at(1, 9, 30), "考试");
        service.withIntent(fire()).startCommand(0, 2);
        // After cancelAll, a second firing leaves exactly one notification posted.
        assertEquals(1, shadowOf(notifications).size());
        service.destroy();
        // Destroying the service leaves its notification in place.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void anOpenedReminderIsUpdatedAndRescheduled() {
        remind(at(1, 9, 0), "体检");
        Activity reminds = Robolectric.buildActivity(RemindActivity.class).setup().get();
        list(reminds).getChildAt(0).findViewById(R.id.item).performClick();
        Activity editor = Robolectric.buildActivity(EditRemindActivity.class, shadowOf(reminds).getNextStartedActivity()).setup().get();
        assertEquals("提醒已更新", edit(editor, "体检", "空腹"));
        assertEquals("空腹", row(list(Robolectric.buildActivity(RemindActivity.class).setup().get()), 0, R.id.tv_notes_content));

        // The same editor refuses today at 00:00, which has already passed, and then accepts a
        // later time, which gets an alarm of its own.
        assertEquals("提醒时间不可以晚于当前系统时间", remind(editor, at(0, 0, 0), "体检"));
        Calendar later = at(2, 7, 45);
        assertEquals("提醒已更新", remind(editor, later, "体检"));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == later.getTimeInMillis()));
        assertEquals("07:45", row(list(Robolectric.buildActivity(RemindActivity.class).setup().get()), 0, R.id.tv_notes_time));
    }

    @Test
    public void aTimePickedAfterTheScreenTurnsCompletesThePickedDay() {
        ActivityController<EditRemindActivity> editor = Robolectric.buildActivity(EditRemindActivity.class).setup();
        Calendar when = at(1, 16, 20);
        pickDay(editor.get(), when);
        // The activity is recreated between the day and time pickers, and the saved alarm must
        // still match the day picked before recreation.
        editor.recreate();
        pickTime(editor.get(), when);
        assertEquals("提醒已保存", edit(editor.get(), "体检", "空腹"));
        assertEquals(when.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aReminderWithoutATimeInTheFutureIsRefused() {
        Activity editor = Robolectric.buildActivity(EditRemindActivity.class).setup().get();
        // Saving before any time is picked is refused with a prompt; no alarm is scheduled and no
        // row is listed.
        assertEquals("请点击右上角的时钟按钮设置提醒时间", edit(editor, "体检", "空腹"));
        assertEquals("提醒时间不可以晚于当前系统时间", remind(at(0, 0, 0), "体检"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, list(Robolectric.buildActivity(RemindActivity.class).setup().get()).getAdapter().getItemCount());
    }

    @Test
    public void aConfirmedLongPressDeletesTheReminder() {
        remind(at(1, 9, 0), "体检");
        Activity reminds = Robolectric.buildActivity(RemindActivity.class).setup().get();
        RecyclerView list = list(reminds);
        longPress(list.getChildAt(0).findViewById(R.id.item));
        assertNull(shadowOf(reminds).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The adapter drops the row at once, and a fresh RemindActivity confirms the deletion was
        // stored.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list(Robolectric.buildActivity(RemindActivity.class).setup().get()).getAdapter().getItemCount());
    }
}
