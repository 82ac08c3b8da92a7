/*
 * Tests when SendPolicy allows an upload and the session length it draws, using a hand-set tracker
 * and either the app's own config or a test-made Settings; policy() passes the shared static
 * tracker to getInstance, reapplies the app config and unblocks the tracker, and each test then
 * sets lastSendTime to a chosen age.
 */
package app.sendpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melnevel.sunshine.AppTestCase;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SendPolicyTest extends AppTestCase {
    /**
     * One day in ms, as a long so products like 16 * DAY stay exact.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The caller's tracker; SendPolicy keeps the first one it is given. */
    private static final class Tracker implements SessionTracker {
        boolean blocked;
        long lastSendTime;

        @Override
        public boolean isUploadBlocked() {
            return blocked;
        }

        @Override
        public long getLastSendTime() {
            return lastSendTime;
        }
    }

    private static final Tracker tracker = new Tracker();

    /** Cloud settings as the imprint would give them; 0 means the cloud set none. */
    private static CloudConfig.Settings cloud(final long maxInterval, final int latentWindow) {
        return new CloudConfig.Settings(null) {
            @Override
            public long getMaxInterval(long defaultValue) {
                return maxInterval == 0 ? defaultValue : maxInterval;
            }

            @Override
            public int getLatentWindow(int defaultValue) {
                return latentWindow == 0 ? defaultValue : latentWindow;
            }
        };
    }

    /** A length drawn from a window of 1 ms is 0, but for the library's one-in-a-thousand long delay. */
    private static void assertDrawnFromWindowOfOne(long length) {
        // 128000 ms is the lower bound accepted for that long delay; anything else non-zero fails
        // with the length as message.
        assertTrue(String.valueOf(length), length == 0 || length >= 128000);
    }

    private SendPolicy policy() {
        Context context = RuntimeEnvironment.getApplication();
        SendPolicy policy = SendPolicy.getInstance(context, tracker);
        // Reapplies the app config so a Settings from an earlier test does not carry over.
        policy.onConfigChanged(CloudConfig.getInstance(context).getConfig());
        tracker.blocked = false;
        return policy;
    }

    @Test
    public void uploadsPastTheMinimumAndMaximumGapsOnly() {
        SendPolicy policy = policy();
        tracker.blocked = true;
        tracker.lastSendTime = 0;
        assertFalse(policy.shouldUpload());

        tracker.blocked = false;
        tracker.lastSendTime = System.currentTimeMillis() - DAY;
        // One day since the last send is too soon under the default settings; two days below is
        // enough.
        assertFalse(policy.shouldUpload());

        tracker.lastSendTime = System.currentTimeMillis() - 2 * DAY;
        assertTrue(policy.shouldUpload());
        assertEquals(0, policy.getSessionLength());
        // The last check time reported is about the two days elapsed, within a minute.
        assertTrue(Math.abs(policy.getLastCheckTime() - 2 * DAY) < 60000);

        // The new 1 ms window applies only once onConfigChanged reruns.
        AnalyticsConfig.sLatentWindow = 1;
        policy.onConfigChanged(CloudConfig.getInstance(RuntimeEnvironment.getApplication()).getConfig());
        tracker.lastSendTime = System.currentTimeMillis() - 16 * DAY;
        assertTrue(policy.shouldUpload());
        assertDrawnFromWindowOfOne(policy.getSessionLength());
        assertTrue(policy.getLastCheckTime() > 15 * DAY);
    }

    @Test
    public void cloudValuesWinAndALocalWindowCountsOnlyUpToThirtyMinutes() {
        SendPolicy policy = policy();
        AnalyticsConfig.sLatentWindow = 0;
        // The test-made 1000 ms interval and 1 ms window override local values, so five seconds
        // since the last send is enough.
        policy.onConfigChanged(cloud(1000, 1));
        tracker.lastSendTime = System.currentTimeMillis() - 5000;
        assertTrue(policy.shouldUpload());
        assertDrawnFromWindowOfOne(policy.getSessionLength());

        // Just over thirty minutes locally and no cloud window; each of twenty draws must fall
        // under 10 s or reach 127 s, never between.
        AnalyticsConfig.sLatentWindow = 31 * 60 * 1000;
        policy.onConfigChanged(cloud(1000, 0));
        for (int i = 0; i < 20; i++) {
            assertTrue(policy.shouldUpload());
            assertTrue(policy.getSessionLength() < 10000 || policy.getSessionLength() >= 127000);
        }
    }
}
