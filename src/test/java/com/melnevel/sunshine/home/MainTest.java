/*
 * Checks the main screen: the drawer header, the sections each drawer item shows and the screens
 * it opens, the floating menu, and the activities and photos lists filled from the server. `main`
 * stores a signed-in user and builds `MainActivity`; `select` picks a drawer item and returns the
 * fragment then placed in the content container. Screens that start other activities are checked
 * through the next queued intent, and server-backed lists are waited on with `idleUntil` before
 * their rows are read.
 */
package com.melnevel.sunshine.home;

import static com.melnevel.sunshine.news.NewsTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.home.activities.ActivitiesFragment;
import com.melnevel.sunshine.home.appointment.AppointmentFragment;
import com.melnevel.sunshine.home.photos.PhotosFragment;
import com.melnevel.sunshine.home.settings.SettingActivity;
import com.melnevel.sunshine.home.videos.VideosFragment;
import com.melnevel.sunshine.personal.activity.EditAppointmentActivity;
import com.melnevel.sunshine.personal.activity.EditNotesActivity;
import com.melnevel.sunshine.personal.activity.EditRemindActivity;
import com.melnevel.sunshine.personal.activity.PersonalActivity;
import com.melnevel.sunshine.tools.activity.ToolsLibrarySearchActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.umeng.comm.ui.fragments.CommunityMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The user is stored before the activity is built because the screen reads these values when
     * it is created.
     */
    private MainActivity main() {
        AppPreferences.setUserId(context, "1001");
        AppPreferences.setUserNickname(context, "小明");
        AppPreferences.setStudentNum(context, "2015329600101");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Picks a drawer item; gives the section then shown. */
    private static Fragment select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idles so the fragment transaction triggered by the menu action has run before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return content(main);
    }

    private static View row(RecyclerView list, int position) {
        // Returns the row only for a position that is already bound; for an unbound one the holder
        // is null and this throws, so callers wait first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mainScreenShowsTheUserOverTheDashboardAndItsHeaderOpensThePersonalCentre() {
        MainActivity main = main();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("小明", text(header, R.id.tv_name));
        // No signature is stored for this user, so the header shows the placeholder text.
        assertEquals("这个人很懒，什么都没有留下", text(header, R.id.tv_signature));
        assertTrue(content(main) instanceof HomeFragment);
        header.performClick();
        assertEquals(PersonalActivity.class.getName(), next(main));
    }

    @Test
    public void startUpCheckToastsTheServersOtherVersionOnlyWhenThePromptIsOn() throws Exception {
        // The first screen is built with the update prompt off, and the second with it on.
        AppPreferences.setAppUpdate(context, false);
        main();
        AppPreferences.setAppUpdate(context, true);
        main();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // The short sleep and extra idle give a late toast from the first screen time to arrive,
        // so a count of exactly one shows only the second screen asked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("发现新版本，请到设置中心升级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachDrawerItemShowsItsSectionUnderItsTitle() {
        // Positions in `items`, `sections` and `titles` match; index 5 is the home section and,
        // unlike the others, reuses the previous main screen.
        int[] items = {R.id.nav_news, R.id.nav_activities, R.id.nav_appointment, R.id.nav_photos, R.id.nav_videos, R.id.nav_home};
        Class<?>[] sections = {NewsFragment.class, ActivitiesFragment.class, AppointmentFragment.class, PhotosFragment.class,
                VideosFragment.class, HomeFragment.class};
        String[] titles = {"新闻", "活动", "约会", "图片", "视频", "阳光校园"};
        MainActivity main = null;
        for (int i = 0; i < items.length; i++) {
            // a new main screen for each section that asks the server: a replaced one would still get the reply
            main = i < 5 ? main() : main;
            assertTrue(sections[i].isInstance(select(main, items[i])));
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
            // The floating action menu is shown only on the home section.
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, main.findViewById(R.id.fam).getVisibility());
            if (i == 4) assertEquals("http://i.youku.com/u/EXAMPLE_CHANNEL/videos?qq-pf-to=pcqq.c2c",
                    shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        main = main();
        Fragment community = select(main, R.id.nav_forum);
        assertTrue(community instanceof CommunityMainFragment);
        // The community fragment's second child shows the nickname followed by the user id.
        assertEquals("社区用户: 小明 (1001)", ((TextView) ((ViewGroup) community.getView()).getChildAt(1)).getText().toString());
        select(main, R.id.nav_forum);
        // Choosing the forum a second time leaves a single child in the container, so the fragment
        // is not stacked again.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_content)).getChildCount());
        select(main, R.id.nav_send);
        assertEquals(MQConversationActivity.class.getName(), next(main));
        // Opening the support chat also passes the stored student number and nickname as client
        // info under these keys.
        assertEquals("2015329600101", MQManager.getInstance(main).getClientInfo().get("学号"));
        assertEquals("小明", MQManager.getInstance(main).getClientInfo().get("昵称"));
        select(main, R.id.nav_setting);
        assertEquals(SettingActivity.class.getName(), next(main));
    }

    @Test
    public void eachFloatingButtonClosesTheMenuAndOpensItsScreen() {
        MainActivity main = main();
        FloatingActionMenu menu = (FloatingActionMenu) main.findViewById(R.id.fam);
        int[] buttons = {R.id.fab_notes, R.id.fab_remind, R.id.fab_search, R.id.fab_publish};
        Class<?>[] screens = {EditNotesActivity.class, EditRemindActivity.class, ToolsLibrarySearchActivity.class,
                EditAppointmentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Opens the menu without animation before each tap, since the previous tap closed it.
            menu.open(false);
            main.findViewById(buttons[i]).performClick();
            // The tap closes the menu as well as starting a screen.
            assertFalse(menu.isOpened());
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void activitiesListTheServersItemsAndAnItemShowsItsContent() throws Exception {
        Activity host = host(ActivitiesFragment.class);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
        // Waits for three items and for position 2 to be bound, so all three rows can be read.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("秋季社团招新", text(row(list, 0), R.id.tv_title));
        assertEquals("2016-09-28", text(row(list, 2), R.id.tv_time));
        // The list is also written to the cache; item 1 stored with id "30" shows the server's ids
        // are kept.
        assertEquals("30", CacheManager.get(host).getAsJSONObject(AppPreferences.CACHE_FRAGMENT_ACTIVITIES)
                .getJSONArray("list").getJSONObject(1).getString("id"));
        // Tapping a row shows its content in a dialog, which arrives asynchronously.
        row(list, 1).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("以班级为单位报名，每队10人，10月20日前交到体育部。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void photosListTheServersPicturesEachShownInItsRow() throws Exception {
        Activity host = host(PhotosFragment.class);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
        // Expected bitmap widths by position: rows 0, 1 and 2 decode to 40, 48 and 56 pixels.
        int[] sizes = {40, 48, 56};
        idleUntil(() -> {
            // Done only when every row is bound and has its image set, since images load after the
            // rows themselves.
            for (int i = 0; i < sizes.length; i++) {
                if (list.findViewHolderForAdapterPosition(i) == null
                        || ((ImageView) row(list, i).findViewById(R.id.img_photo)).getDrawable() == null) return false;
            }
            return true;
        });
        for (int i = 0; i < sizes.length; i++) {
            BitmapDrawable photo = (BitmapDrawable) ((ImageView) row(list, i).findViewById(R.id.img_photo)).getDrawable();
            assertEquals(sizes[i], photo.getBitmap().getWidth());
        }
        assertEquals("图书馆之夜", text(row(list, 1), R.id.tv_title));
        assertEquals(3, CacheManager.get(host).getAsJSONObject(AppPreferences.CACHE_FRAGMENT_PHOTOS).getJSONArray("list").length());
    }
}
