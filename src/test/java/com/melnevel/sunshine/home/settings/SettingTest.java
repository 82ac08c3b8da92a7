/*
 * Covers the settings screen and the screens it opens: the stored update prompt toggle, the
 * version check against the server with download and install, the scan dialog, version history,
 * the about text, and the demo guide. JUnit builds a new test object for each test, so every test
 * starts with a freshly built `SettingActivity` in the `settings` field. `open` follows a row's
 * intent into a real instance of the target screen, and `checkUpdate` waits until the version
 * check shows either a toast or a dialog.
 */
package com.melnevel.sunshine.home.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.other.guide.MainGuide;
import com.melnevel.sunshine.other.togglebutton.ToggleButton;
import com.melnevel.sunshine.utils.CircleProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTestCase {
    /**
     * Built when the test object is created, so the activity already exists before each test
     * method runs.
     */
    private final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a settings row and starts the screen it asked for, which must be of class `screen`. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Checks the class before building, so a wrong target fails here rather than on a failed
        // cast later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void checkUpdate() throws Exception {
        settings.findViewById(R.id.rl_checknew).performClick();
        // The result comes asynchronously, as a toast when nothing is newer or as a dialog when an
        // update exists.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void showsTheVersionAndTheStoredUpdatePrompt() {
        assertEquals("当前版本3.1", text(settings, R.id.tv_version));
        assertEquals("提示更新已开启", text(settings, R.id.tv_update));
        // One tap turns the prompt off, saves it, and updates the label.
        settings.findViewById(R.id.toggleButton).performClick();
        assertFalse(AppPreferences.getAppUpdate(settings));
        assertEquals("提示更新已关闭", text(settings, R.id.tv_update));

        // A second screen shows the saved state, so the value is read from preferences and not
        // held by the first instance.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("提示更新已关闭", text(again, R.id.tv_update));
        assertFalse(((ToggleButton) again.findViewById(R.id.toggleButton)).isChecked());
        again.findViewById(R.id.toggleButton).performClick();
        // Read through the first activity's context, since the preference is shared by both
        // screens.
        assertTrue(AppPreferences.getAppUpdate(settings));
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButton)).isChecked());
    }

    @Test
    public void sameVersionOnTheServerIsTheLatest() throws Exception {
        // Raising the installed version to match the server's 3.2 means there is nothing newer to
        // offer.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "3.2";
        checkUpdate();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        checkUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本3.2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_description)).getText().toString().startsWith("1. 新增校园活动"));

        // Confirming closes the offer dialog and opens a download progress dialog, which becomes
        // the latest dialog.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // Peeks without removing the intent, so it can still be read below once the download is
        // done.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // The progress bar reaches 100 before the install screen is started, and the progress
        // dialog is then closed.
        assertEquals(100, ((CircleProgressBar) progress.findViewById(R.id.download_progress)).getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(settings).getNextStartedActivity();
        File apk = new File(AppPreferences.APP_DATA_DIR, "sunshine-3.2.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved apk must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/sunshine-3.2.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void scanDialogClosesWithItsButton() {
        settings.findViewById(R.id.rl_scan).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        scan.findViewById(R.id.btn_cancel).performClick();
        assertFalse(scan.isShowing());
    }

    @Test
    public void versionHistoryListsEveryVersionExpanded() {
        ExpandableListView list = (ExpandableListView) open(R.id.rl_version, SettingVersionActivity.class).findViewById(R.id.expandlist);
        // Nineteen versions are listed, and even the last group, index 18, is expanded.
        assertEquals(19, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(18));
        assertEquals("2016-10 VERSION 3.1", ((TextView) list.getChildAt(0)).getText().toString());
        // Children 1 to 4 are the first version's notes, so the next version's header sits at
        // child 5.
        assertEquals("开学周数可以自己定义", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("修复图书馆借书查询偶尔崩溃的bug", ((TextView) list.getChildAt(4)).getText().toString());
        assertEquals("2016-05 VERSION 3.0.4", ((TextView) list.getChildAt(5)).getText().toString());
    }

    @Test
    public void aboutTextIsColouredAndTheWebsiteOpensTheBrowser() {
        SettingAboutActivity about = open(R.id.rl_about, SettingAboutActivity.class);
        Spanned profile = (Spanned) ((TextView) about.findViewById(R.id.tv_profile)).getText();
        String text = profile.toString();
        int header = text.indexOf("示例单位"), rd = text.indexOf("研发设计"), site = text.indexOf("http://portal.example/");
        // Spans are read at the first character of each phrase found by `indexOf`: the header is
        // cyan with no underline, and the research line is green and underlined.
        assertEquals(0xFF00BCD4, profile.getSpans(header, header + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0xFF259B24, profile.getSpans(rd, rd + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0, profile.getSpans(header, header + 1, UnderlineSpan.class).length);
        assertEquals(1, profile.getSpans(rd, rd + 1, UnderlineSpan.class).length);
        ClickableSpan[] links = profile.getSpans(0, text.length(), ClickableSpan.class);
        // Only the website is clickable, and its span starts exactly where the address text
        // starts.
        assertEquals(1, links.length);
        assertEquals(site, profile.getSpanStart(links[0]));

        // Calling the span directly stands in for a tap on the link.
        links[0].onClick(about.findViewById(R.id.tv_profile));
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://portal.example/"), browser.getData());
    }

    @Test
    public void welcomeGuideOpensInDemoModeAndCloses() {
        MainGuide guide = open(R.id.rl_welcome, MainGuide.class);
        // The guide gets "demo" in its "data" extra, and the enter button closes it, which
        // `isFinishing` shows.
        assertEquals("demo", guide.getIntent().getStringExtra("data"));
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_pager)).getAdapter().getCount());
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(guide.isFinishing());
    }
}
