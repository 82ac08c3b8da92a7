/*
 * Drives LoginActivity under Robolectric to check how the app routes at launch, how login and
 * registration behave and what the reset tab shows. Each test starts from a LoginActivity that the
 * field initialisers create and set up. The helpers type into fields, click, and then drain the
 * main looper so that synchronous validation shows before the asserts run. Replies to login and
 * registration are awaited with idleUntil on a visible effect, such as a started activity or the
 * latest toast. After a reply, the tests check the stored preferences, the decrypted student
 * number and the cached user JSON.
 */
package com.melnevel.sunshine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.home.MainActivity;
import com.melnevel.sunshine.personal.activity.PersonalProfileActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.RsaUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume, so every test begins on a
     * visible login screen; the controller is kept so a test can pause, stop and restart that same
     * activity.
     */
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final LoginActivity activity = controller.get();

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        // getError() returns null when the field has no error, so toString() would throw here;
        // call this only after a submit that the form refused.
        return ((EditText) activity.findViewById(id)).getError().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs everything already posted to the main looper, so errors and tab changes are
        // visible afterwards; server replies are awaited with idleUntil instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String sid, String password) {
        type(R.id.edit_stunum, sid);
        type(R.id.edit_stupass, password);
        click(R.id.btn_login);
    }

    private void register(String nickname, String password, String confirm, String idCard) {
        type(R.id.edit_register_nickname, nickname);
        type(R.id.edit_register_stupass, password);
        type(R.id.edit_register_stupass_confirm, confirm);
        // The student number and email are the same for every call, so two register calls differ
        // only in the four arguments, for example in the last digit of the id card.
        type(R.id.edit_register_stunum, "2017329600303");
        type(R.id.edit_register_useridcard, idCard);
        type(R.id.edit_register_email, "xg@campus.example");
        click(R.id.btn_register);
    }

    /** Launches the app as the home screen does; gives the screen the splash hands over to. */
    private String launch() {
        // Resolves the launcher entry from the manifest, so the test checks which activity the
        // home screen really starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Nothing is started straight after setup: the hand-over to the next screen is delayed.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Moves the looper clock on by 1800 ms; by then the launcher must have started the next
        // screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginUntilAUserIsStoredThenTheMainScreen() {
        assertEquals(LoginActivity.class.getName(), launch());
        // A stored user id is what switches the launch target from login to the main screen.
        AppPreferences.setUserId(context, "1001");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreenWithTheNickname() throws Exception {
        login("2015329600101", "sunshine1");
        // Waits for the reply to start the next activity; peek leaves the intent in place so that
        // it can be read again.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals("1001", AppPreferences.getUserId(context));
        // The student number is stored encrypted; decrypting it gives back the typed number.
        assertEquals("2015329600101", RsaUtil.decryptBase64(AppPreferences.getStudentNum(context)));
        // The cached user info keeps the uid inside its "list" object.
        assertEquals("1001", CacheManager.get(context).getAsJSONObject("cache_user_info").getJSONObject("list").getString("uid"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The main screen is built from the intent that login started, so the nickname in the
        // drawer header must come from what login stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView name = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_name);
        assertEquals("小明", name.getText().toString());
    }

    @Test
    public void aLoginReplyAfterTheUserSwitchedTabsStillOpensTheMainScreen() throws Exception {
        type(R.id.edit_stunum, "2015329600101");
        type(R.id.edit_stupass, "sunshine1");
        // There is no idle between the login click and the tab switch, so the reply is handled
        // only after the register tab is showing.
        activity.findViewById(R.id.btn_login).performClick();
        activity.findViewById(R.id.tv_register).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals("1001", AppPreferences.getUserId(context));
    }

    @Test
    public void theProfileShowsTheSexOfTheLoggedInStudent() throws Exception {
        login("2015329600101", "sunshine1");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The profile is built on its own, so the sex icon can only come from data that login
        // stored.
        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class).setup().get();
        ImageView sex = (ImageView) profile.findViewById(R.id.img_personal_sex);
        assertEquals(R.mipmap.ic_sex_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginRefusesEmptyFieldsAWrongPasswordAndAnUnregisteredNumber() throws Exception {
        login("", "");
        assertEquals("学号不可为空哦", error(R.id.edit_stunum));
        // A single space counts as empty, so the password is checked after trimming.
        login("2015329600101", " ");
        assertEquals("密码不可为空哦", error(R.id.edit_stupass));
        login("2015329600101", "sunshine2");
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login the button text goes back to its idle label.
        assertEquals("登陆", text(R.id.btn_login));
        login("2099329600909", "sunshine1");
        idleUntil(() -> "该学号还未注册".equals(ShadowToast.getTextOfLatestToast()));
        // An unregistered number starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registeringOpensTheLoginTabWithTheNumberFilledIn() throws Exception {
        click(R.id.tv_register);
        register("小刚", "secret33", "secret33", "330106199911083318");
        idleUntil(() -> "注册成功，请登陆".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful registration the login tab is selected and holds the new number.
        assertTrue(activity.findViewById(R.id.tv_login).isSelected());
        assertEquals("2017329600303", text(R.id.edit_stunum));
    }

    /** Sends the registration of an account that exists, then leaves as leave says, before the reply. */
    private void registerAgainAndLeave(Runnable leave) throws Exception {
        // Clears earlier toasts so that a toast left over from an earlier call cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(R.id.tv_register);
        type(R.id.edit_register_nickname, "小明");
        type(R.id.edit_register_stupass, "sunshine1");
        type(R.id.edit_register_stupass_confirm, "sunshine1");
        type(R.id.edit_register_stunum, "2015329600101");
        type(R.id.edit_register_useridcard, "330106199703152316");
        type(R.id.edit_register_email, "xm@campus.example");
        // The click is not followed by an idle, so leave.run() happens before the reply is
        // handled.
        activity.findViewById(R.id.btn_register).performClick();
        leave.run();
        idleUntil(() -> "该学号已注册，请登陆".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRegisterReplyAfterTheUserLeftTheTabOrTheScreenStillOpensTheLoginTabWithTheNumber() throws Exception {
        registerAgainAndLeave(() -> activity.findViewById(R.id.tv_resetpass).performClick());
        assertEquals("2015329600101", text(R.id.edit_stunum));

        // The reply arrives while the activity is stopped; restarting and resuming it must still
        // show the login tab with the number.
        registerAgainAndLeave(() -> controller.pause().stop());
        controller.restart().resume();
        assertTrue(activity.findViewById(R.id.tv_login).isSelected());
        assertEquals("2015329600101", text(R.id.edit_stunum));
    }

    @Test
    public void registerRefusesItsFieldRulesAndANumberNotOfThatIdCard() throws Exception {
        click(R.id.tv_register);
        // An 11-character nickname is too long; for the password, 5 characters are refused, 8 are
        // accepted and 15 are refused.
        register("一二三四五六七八九十一", "secret33", "secret33", "330106199911083318");
        assertEquals("昵称长度过长！", error(R.id.edit_register_nickname));
        register("小刚", "12345", "12345", "330106199911083318");
        assertEquals("密码长度过短！", error(R.id.edit_register_stupass));
        register("小刚", "123456789012345", "123456789012345", "330106199911083318");
        assertEquals("密码长度过长！", error(R.id.edit_register_stupass));
        register("小刚", "secret33", "secret34", "330106199911083318");
        assertEquals("确认密码和密码不同哦！", error(R.id.edit_register_stupass_confirm));
        register("小刚", "secret33", "secret33", "");
        assertEquals("身份证号不可为空哦！", error(R.id.edit_register_useridcard));
        // The id card differs from the accepted one only in its last digit; the server refuses it,
        // the button label is restored and the register tab stays selected.
        register("小刚", "secret33", "secret33", "330106199911083319");
        idleUntil(() -> "学号与身份证号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注册", text(R.id.btn_register));
        assertTrue(activity.findViewById(R.id.tv_register).isSelected());
    }

    @Test
    public void resetTabShowsItsNotice() {
        click(R.id.tv_resetpass);
        assertTrue(activity.findViewById(R.id.tv_resetpass).isSelected());
        assertFalse(activity.findViewById(R.id.tv_login).isSelected());
        // The reset tab's fragment has a TextView as its root view, so the notice is read straight
        // from getView().
        TextView notice = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        assertEquals("暂不支持在应用内找回密码", notice.getText().toString());
    }
}
