/*
 * Checks the personal centre and log out. PersonalActivity shows the stored student number, or a
 * notice when none is bound, and four links, each tested against the activity it starts.
 * PersonalProfileActivity shows the nickname and shows the girl icon until sex "1" is stored.
 * Logging out clears the user id and the cached user info, finishes the screens that were built,
 * including a separate MainActivity, and opens login.
 */
package com.melnevel.sunshine.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.home.MainActivity;
import com.melnevel.sunshine.login.LoginActivity;
import com.melnevel.sunshine.personal.activity.*;
import com.melnevel.sunshine.utils.CacheManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonalTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int sex(PersonalProfileActivity profile) {
        return shadowOf(((ImageView) profile.findViewById(R.id.img_personal_sex)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void personalCentreShowsTheNumberAndOpensTheProfileBindingNotesAndReminders() {
        PersonalActivity unbound = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // No student number is stored yet, so the centre shows its unbound notice.
        assertEquals("还没有绑定学号密码哦", text(unbound, R.id.tv_personal_stunum));

        AppPreferences.setStudentNum(context, "2015329600101");
        AppPreferences.setUserNickname(context, "小明");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("2015329600101", text(personal, R.id.tv_personal_stunum));
        int[] links = {R.id.ll_personal_profile, R.id.btn_edit, R.id.ll_personal_notes, R.id.ll_personal_remind};
        Class<?>[] screens = {PersonalProfileActivity.class, PersonalBindingActivity.class, NotesActivity.class, RemindActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity started by its own click.
        for (int i = 0; i < links.length; i++) {
            personal.findViewById(links[i]).performClick();
            Intent intent = shadowOf(personal).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }

        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class).setup().get();
        assertEquals("小明", text(profile, R.id.text_personal_nickname));
        // With no sex stored the girl icon shows; storing "1" switches to the boy icon.
        assertEquals(R.mipmap.ic_sex_girl, sex(profile));
        AppPreferences.setUserSex(context, "1");
        assertEquals(R.mipmap.ic_sex_boy, sex(Robolectric.buildActivity(PersonalProfileActivity.class).setup().get()));
    }

    @Test
    public void logOutClearsTheUserAndTheCacheFinishesEveryScreenAndOpensLogin() throws Exception {
        AppPreferences.setUserId(context, "1001");
        // An entry is put in the cache so that its removal by log out can be seen.
        CacheManager.get(context).put("cache_user_info", new JSONObject("{status:1}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.btn_cancel).performClick();
        // MainActivity was built separately and is not part of the click, yet log out must finish
        // it as well.
        assertTrue(main.isFinishing());
        assertTrue(personal.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // The user id reads back as an empty string, not null.
        assertEquals("", AppPreferences.getUserId(context));
        assertNull(CacheManager.get(context).getAsJSONObject("cache_user_info"));
    }
}
