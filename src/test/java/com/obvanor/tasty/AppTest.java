/*
 * Base class for the Robolectric tests. Before any test in a class, it starts TastyServer on a
 * free port and publishes its address and a default device position in system properties, which
 * the app reads when it starts. After every test it drops the LocalBroadcastManager singleton, and
 * after the class it stops the server. The static helpers fetch server pages, find and tap views,
 * and run the main looper together with real time until a condition holds.
 */
package com.obvanor.tasty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.server.TastyServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the server stand-in runs on 127.0.0.1 and the app's server setting
 * points at it before the Application starts, as the device's position setting points the
 * location client at Garden Road; the app runs as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port. address() then gives the host and port that
        // were actually bound.
        TastyServer.start(0);
        // Set here because @BeforeClass runs before Robolectric creates the Application for each
        // test.
        System.setProperty("tasty.server", TastyServer.address());
        // the device's position for the location client, on Garden Road near the stand-in's stores
        // (the start command passes its own)
        if (System.getProperty("tasty.location") == null) {
            System.setProperty("tasty.location", "23.1291,113.2644");
        }
    }

    @AfterClass
    public static void stopServer() {
        TastyServer.stop();
    }

    /**
     * LocalBroadcastManager is a static singleton that Robolectric does not reset: drop it, so the
     * activities of an earlier test no longer receive the app's broadcasts.
     */
    @After
    public void dropLocalBroadcastManager() throws Exception {
        // Reflection is used because the singleton has no reset method. Clearing the static field
        // makes the next getInstance build a new manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The body of the page at the address (a web page or picture of the server stand-in), as text. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so a picture's bytes survive as text
            // without decoding errors.
            return new String(TastyServer.readAll(in), StandardCharsets.ISO_8859_1);
        }
    }

    /** The visible text view inside the view that shows exactly this text, or null. */
    public static View find(View view, String text) {
        // Returns the first match in depth-first order. The text must match exactly, and a hidden
        // group hides its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (requests run on real threads), 10 s at most.
     * Its clock moves on as the wait goes, so the app's delayed posts run as they would on a device.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper clock 10 ms and runs what is due, so posts delayed by
            // n ms run after about n/10 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            // The timeout is checked after the condition, so a condition that is already true
            // returns after one round even with no time left.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // A real sleep gives the background request threads time to finish before the next
            // round.
            Thread.sleep(10);
        }
    }

    /**
     * Taps the screen at the middle of the view as a finger does: the touch goes to whichever view
     * takes it there, which need not be this one.
     */
    public static void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, matching the root view to which the events are
        // sent.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, which stays a tap rather than a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One looper round, because a view posts its click on the up event instead of calling it
        // at once.
        waitFor(() -> true);
    }
}
