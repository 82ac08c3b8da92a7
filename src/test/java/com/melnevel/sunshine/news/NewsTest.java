/*
 * Checks the news screens: the header picture and tabs of NewsFragment, the paged campus list, the
 * life feed, the article page in NewsDetailActivity, and what happens offline or after the host
 * has gone. Host is a small AppCompatActivity that adds the fragment named in the extra "f", so
 * each fragment can be tested on its own. Pictures are told apart by bitmap width, 32 for the
 * server's image and 64 for the fallback. article() opens the detail screen and returns the HTML
 * passed to the WebView, which the tests compare with the wrapper that page() builds.
 */
package com.melnevel.sunshine.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.NewsApi;
import com.melnevel.sunshine.home.NewsFragment;
import com.melnevel.sunshine.news.activity.NewsDetailActivity;
import com.melnevel.sunshine.news.fragment.CampusNewsFragment;
import com.melnevel.sunshine.news.fragment.LifeNewsFragment;
import com.melnevel.sunshine.utils.CacheManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class NewsTest extends AppTestCase {
    /** Hosts one fragment (class name in the extra "f"), as the main screen hosts NewsFragment. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            // The theme is set before super.onCreate, so it is in place when the fragment's
            // support widgets inflate.
            setTheme(R.style.BlueTheme);
            super.onCreate(state);
            // commitNow adds the fragment synchronously, so its views exist by the time setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    Fragment.instantiate(this, getIntent().getStringExtra("f"))).commitNow();
        }
    }

    public static Host host(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("f", fragment.getName());
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    /** Shows the fragment on a new screen, which the user leaves before any reply; waits for the replies. */
    public static void leaveBeforeTheReply(Fragment fragment) throws Exception {
        // A plain AppCompatActivity hosts the fragment, so removing the fragment leaves no app
        // screen to finish.
        FragmentManager fragments = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The removal is posted and runs on the first idle, so the fragment is detached before the
        // requests it started can answer.
        new Handler(Looper.getMainLooper()).post(() -> fragments.beginTransaction().remove(fragment).commitNow());
        // Keeps idling for 1.5 s of real time so that late replies reach the detached fragment;
        // the test passes if none of them throws.
        long end = System.nanoTime() + 1_500_000_000L;
        idleUntil(() -> System.nanoTime() > end);
    }

    /** The width of the bitmap shown: 32 for the server's picture, 64 for the img_morning fallback. */
    private static int shown(ImageView image) {
        // Returns 0 while no drawable is set, so waiting for a non-zero width waits for any
        // bitmap, and the width then tells which one it is.
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static TextView row(RecyclerView list, int position, int id) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String article(Intent intent) throws Exception {
        WebView web = (WebView) Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get().findViewById(R.id.webView);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String page(String body) {
        // The test builds the exact wrapper that the detail screen is expected to put around the
        // body, including the double semicolon, because the comparison is of whole strings.
        return "<html><font style=\"line-height:1.5em;;font-size:18px;\" >" + body + "</font></html>";
    }

    @Test
    public void newsScreenShowsTheCachedHeaderPictureAndLifeAndCampusTabs() throws Exception {
        Host activity = host(NewsFragment.class);
        ImageView header = (ImageView) activity.findViewById(R.id.img_header);
        idleUntil(() -> shown(header) != 0);
        assertEquals(32, shown(header));
        // The header cache is a JSON array whose first entry holds the picture's file name under
        // "p".
        assertEquals("header_spring.png", CacheManager.get(activity).getAsJSONArray("cache_new_sunshine_header").getJSONObject(0).getString("p"));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.news_tablayout);
        assertEquals("生活", tabs.getTabAt(0).getText());
        assertEquals("校园", tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.news_viewpager);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the fragment that page 1 of the pager holds.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof CampusNewsFragment);
    }

    @Test
    public void campusListPagesByTenAndARowOpensItsOwnArticle() throws Exception {
        Host activity = host(CampusNewsFragment.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The first load fills exactly ten rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("关于2016年清明节放假安排的通知", row(list, 0, R.id.tv_title).getText().toString());
        assertEquals("2016-03-28 08:00", row(list, 0, R.id.tv_time).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, scrolling to the last row shows a snackbar instead of loading
        // more.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.smoothScrollToPosition(9);
        idleUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, a further scroll loads the next page: 10 + 10 = 20 rows.
        list.smoothScrollBy(0, 100);
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // Holders are null for positions that are not laid out, so the test scrolls first and then
        // waits for row 10 to bind.
        list.scrollToPosition(10);
        idleUntil(() -> list.findViewHolderForAdapterPosition(10) != null);
        assertEquals("关于选课系统开放的通知", row(list, 10, R.id.tv_title).getText().toString());

        ((View) row(list, 10, R.id.tv_title).getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("newscontent.php?uid=2011", intent.getStringExtra("uid"));
        assertEquals(page("<p>关于选课系统开放的通知<p/><p>各位同学：关于选课系统开放，详见附件。<p/><p>学生工作处<p/><p>2016年3月18日<p/>"), article(intent));
    }

    @Test
    public void lifeFeedShowsFlagsAndPicturesAndARowOpensItsTextAndPictures() throws Exception {
        Host activity = host(LifeNewsFragment.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for all five rows and for row 1 to be bound before reading its views.
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("■潮汛", row(list, 0, R.id.tv_flag).getText().toString());
        assertEquals("■音乐", row(list, 1, R.id.tv_flag).getText().toString());
        assertEquals("本周歌单：轻快的午后", row(list, 1, R.id.tv_title).getText().toString());
        ImageView picture = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_life);
        idleUntil(() -> shown(picture) != 0);
        assertEquals(32, shown(picture));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String page = article(shadowOf(activity).getNextStartedActivity());
        // Each picture's src is NewsApi.pictureUrl plus the file name, and it follows its own
        // paragraph in the page.
        String pictures = NewsApi.pictureUrl;
        assertEquals(page("<p>午后阳光正好，来一点轻音乐。<p/><img src=\"" + pictures + "life_music.png\" style=width:100%;height:auto >"
                + "<p>第一首推荐给正在自习的你。<p/><img src=\"" + pictures + "life_music_2.png\" style=width:100%;height:auto >"), page);
    }

    @Test
    public void aLifeRowIsAsWideAsItsTitleNeeds() throws Exception {
        RecyclerView list = (RecyclerView) host(LifeNewsFragment.class).findViewById(R.id.recyclerView);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView title = row(list, 0, R.id.tv_title);
        // The title view must be at least as wide as its measured text, so the title is not cut
        // off.
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
    }

    @Test
    public void aReplyThatComesAfterTheUserLeftIsDropped() throws Exception {
        leaveBeforeTheReply(new LifeNewsFragment());
        leaveBeforeTheReply(new CampusNewsFragment());
    }

    @Test
    public void anArticleTheServerDoesNotHaveShowsAnEmptyPage() throws Exception {
        // uid 9999 has no article on the server; the page then wraps an empty body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("uid", "newscontent.php?uid=9999").putExtra("cid", "xiaoyuan");
        assertEquals(page(""), article(intent));
    }

    @Test
    public void offlineTheCachedCampusRowsShowWithTheConnectionMessageAndOpenTheirOwnArticles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A cached row is an array of id, title and yyyyMMddHHmm; "201603241228" is shown as
        // "2016-03-24 12:28", and id 2005 opens newscontent.php?uid=2005.
        CacheManager.get(context).put("cache_new_sunshine_campus", new JSONArray("[[\"2005\",\"宿舍检查\",\"201603241228\"]]"));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host activity = host(CampusNewsFragment.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // With no network the cached rows and the snackbar are already there after setup, with no
        // wait.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2016-03-24 12:28", row(list, 0, R.id.tv_time).getText().toString());
        assertEquals(context.getString(R.string.faile_connect),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("newscontent.php?uid=2005", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
    }
}
