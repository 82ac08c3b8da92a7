package com.melnevel.sunshine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melnevel.sunshine.stub.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of every test: starts the stub server once per JVM and points "api.base" at it before any
 * Api class reads its address; waits for replies under Robolectric's paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        try {
            StubServer.ensureStarted();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Stores a student number and its five passwords, encrypted, as the binding screen saves them. */
    public static void bind(String sid, String office, String net, String library, String exercise, String schoolcard) {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.setStudentNum(context, sid);
        AppPreferences.setStudentPassOffice(context, office);
        AppPreferences.setStudentPassNet(context, net);
        AppPreferences.setStudentPassLibrary(context, library);
        AppPreferences.setStudentPassExercise(context, exercise);
        AppPreferences.setStudentPassSchoolcard(context, schoolcard);
    }

    /** What a pull on the list starts once the spinner settles (an animation Robolectric does not end). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main looper (and lets real threads work) until done holds, or fails after 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
