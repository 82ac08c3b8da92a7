/*
 * Unit-level checks of shared helpers: RSA-encrypted preferences, the JSON cache with expiry, the
 * term week count, the news content parser and deletion of a saved user. Each test works on the
 * Robolectric application context and asserts values read back through the same helpers that
 * stored them.
 */
package com.melnevel.sunshine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RulesTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPreferencesReadBackThroughRsa() {
        // Before anything is stored, the stored office password decrypts to an empty string.
        assertEquals("", RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(context)));
        AppPreferences.setStudentNum(context, "2015329600101");
        AppPreferences.setStudentPassOffice(context, "office101");
        AppPreferences.setStudentPassNet(context, "");
        // The stored value is not the plain number, but decrypting it gives the number back.
        assertNotEquals("2015329600101", AppPreferences.getStudentNum(context));
        assertEquals("2015329600101", RsaUtil.decryptBase64(AppPreferences.getStudentNum(context)));
        assertEquals("office101", RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(context)));
        assertEquals("", RsaUtil.decryptBase64(AppPreferences.getStudentPassNet(context)));
    }

    @Test
    public void cacheKeepsObjectsAndArraysUntilTheyExpire() throws Exception {
        CacheManager cache = CacheManager.get(context);
        cache.put("a", new JSONObject().put("k", "v"));
        cache.put("b", new JSONArray().put(1).put("二"));
        // An entry kept for 60 seconds is still readable; one given -1 seconds is already expired
        // and reads as null.
        cache.put("c", new JSONObject().put("k", 1), 60);
        cache.put("d", new JSONObject().put("k", 1), -1);
        // A second CacheManager.get call reads the same stored entries.
        assertEquals("v", CacheManager.get(context).getAsJSONObject("a").getString("k"));
        assertEquals("二", CacheManager.get(context).getAsJSONArray("b").getString(1));
        assertEquals(1, cache.getAsJSONObject("c").getInt("k"));
        assertNull(cache.getAsJSONObject("d"));
        assertNull(cache.getAsJSONArray("none"));
        // Clearing removes every entry, including those with no expiry.
        cache.clearCache();
        assertNull(cache.getAsJSONObject("a"));
        assertNull(cache.getAsJSONArray("b"));
    }

    @Test
    public void weekOfTermCountsWholeWeeksFromTheFirstDay() {
        // With no first week stored, the week is "0".
        assertEquals("0", DateUtils.getWeekOfTerm(context));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // A first day 10 days ago is one full week plus 3 days, so the current week is 2; a first
        // day of today gives week 1.
        AppPreferences.setTimeFirstWeek(context, day.format(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000)));
        assertEquals("2", DateUtils.getWeekOfTerm(context));
        AppPreferences.setTimeFirstWeek(context, day.format(new Date()));
        assertEquals("1", DateUtils.getWeekOfTerm(context));
    }

    @Test
    public void newsParserSplitsTextAndPictures() {
        // "##" splits one string into two text items, and each URL becomes an image item, giving
        // text, image, text, image (four items).
        List<NewsItem> life = NewsParser.parseContentWithImages("[\"第一段##第二段\",\"http://x/a.jpg\",\"http://x/b.png\"]");
        assertEquals(4, life.size());
        assertEquals("第一段", life.get(0).getText());
        assertFalse(life.get(0).isImage());
        assertTrue(life.get(1).isImage());
        assertEquals("第二段", life.get(2).getText());
        // An image item carries its URL as its text.
        assertEquals("http://x/b.png", life.get(3).getText());

        // Notices split "标题##正文" into two items and add "落款" as a third.
        List<NewsItem> notice = NewsParser.parseNoticeItems("[\"标题##正文\",\"落款\"]");
        assertEquals(3, notice.size());
        assertEquals("落款", notice.get(2).getText());
        // Input that is not a JSON array gives an empty list, not an exception.
        assertTrue(NewsParser.parseContentWithImages("not json").isEmpty());
    }

    @Test
    public void aSavedUserIsDeletedByItsNumber() {
        UserDatabase.insertUser(context, "2015329600101");
        new UserDatabase().deleteUser(context, "2015329600101");
        // Deleting by number must leave the numpass table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(context).getReadableDatabase(), "numpass"));
    }
}
