/*
 * Checks, against the StubServer AppTestCase starts, that the application class from the manifest
 * installs the community login and that UserApi login and register return the expected statuses;
 * post waits on the main looper for each reply, and the register steps depend on accounts the
 * earlier steps stored.
 */
package com.melnevel.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.api.UserApi;
import com.melnevel.sunshine.login.SunshineLoginImpl;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cz.msebera.android.httpclient.Header;

public class AppStartTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private JSONObject post(boolean register, String... fields) throws Exception {
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply.set(response);
            }
        };
        // Register sends the number twice, once with an "app" prefix, around the other four fields
        // in a fixed order.
        if (register) {
            UserApi.register(context, "app" + fields[0], fields[1], fields[2], fields[3], fields[0], fields[4], handler);
        } else {
            UserApi.login(context, fields[0], fields[1], handler);
        }
        // Only a JSONObject success fills reply, so any other answer waits out idleUntil's 10 s
        // and fails.
        idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void applicationStartsFromTheManifestAndRegistersTheCommunityLogin() {
        assertTrue(context instanceof MyApplication);
        assertTrue(LoginSDKManager.getInstance().getCurrentSDK() instanceof SunshineLoginImpl);

        AppPreferences.setUserId(context, "1001");
        AppPreferences.setUserNickname(context, "小明");
        AtomicReference<CommUser> user = new AtomicReference<>();
        // user.get() is read right after, so the callback must run before login returns.
        LoginSDKManager.getInstance().getCurrentSDK().login(context, (code, u) -> user.set(u));
        assertEquals("1001", user.get().id);
        assertEquals("小明", user.get().name);
        // The avatar URL carries the stored user id.
        assertTrue(user.get().iconUrl.contains("uid=1001"));
    }

    @Test
    public void loginAnswersByAccount() throws Exception {
        JSONObject ok = post(false, "2015329600101", "sunshine1");
        assertEquals(1, ok.getInt("status"));
        assertEquals("1001", ok.getJSONObject("list").getString("uid"));
        assertEquals("小明", ok.getJSONObject("list").getString("nickname"));
        // Statuses from the server: 1 success, 0 wrong password, -1 unknown account.
        assertEquals(0, post(false, "2015329600101", "wrong").getInt("status"));
        assertEquals(-1, post(false, "2099000000000", "sunshine1").getInt("status"));
    }

    @Test
    public void registerChecksTheRosterThenTheAccountLogsIn() throws Exception {
        // -3 for this last field, 1 once it changes to the next value, then -2 when the same
        // registration is repeated.
        assertEquals(-3, post(true, "2016329600202", "小红", "secret22", "xh@campus.example", "330106199806203400").getInt("status"));
        assertEquals(1, post(true, "2016329600202", "小红", "secret22", "xh@campus.example", "33010619980620342X").getInt("status"));
        assertEquals(-2, post(true, "2016329600202", "小红", "secret22", "xh@campus.example", "33010619980620342X").getInt("status"));
        // The new account then logs in and returns its registered name.
        JSONObject login = post(false, "2016329600202", "secret22");
        assertEquals(1, login.getInt("status"));
        assertEquals("小红", login.getJSONObject("list").getString("nickname"));
    }
}
