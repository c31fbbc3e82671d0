/*
 * Tests startup. The first launch goes to Features, and later launches go straight to Main. The
 * start data loaded by StartupLoader fills TastyApplication's static fields in both normal and
 * operator mode. A load made while the server is down keeps retrying until the server is back.
 */
package com.obvanor.tasty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.startup.StartupLoader;
import com.obvanor.tasty.business.features.FeaturesActivity;
import com.obvanor.tasty.business.welcome.WelcomeActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: Welcome, then Features once, then Main; the start data from the server stand-in. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsFeaturesThenMainNextStartGoesStraightToMain() {
        // The first call sees a fresh first start, so Features opens.
        Intent features = afterWelcome();
        assertEquals(FeaturesActivity.class.getName(), features.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FeaturesActivity.class, features).setup().get();
        screen.findViewById(R.id.features_btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second launch in the same test goes to Main, so tapping start on Features must have
        // recorded that Features was shown.
        assertEquals(MainActivity.class.getName(), afterWelcome().getComponent().getClassName());
    }

    /** Launches the LAUNCHER activity; nothing opens before its 1.5 s, then one screen. */
    private static Intent afterWelcome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1400 ms with no start, then 100 ms more with exactly one start, places the launcher's
        // delay at 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void startDataLandsInApplication() throws Exception {
        // Waits for the load that the app started on its own before clearing the field, so that
        // load cannot land late and hide whether the refresh worked.
        waitFor(() -> TastyApplication.startDto != null);
        TastyApplication.startDto = null;
        StartupLoader.getInstance().refresh(false);
        waitFor(() -> TastyApplication.startDto != null);
        long now = System.currentTimeMillis() / 1000;
        // sysTime and the offset are in seconds. A tolerance of 1 allows for the second ticking
        // over between the reply and now.
        assertEquals(TastyApplication.startDto.sysTime - now, TastyApplication.serverTimeOffset, 1);
        assertEquals("http://" + TastyServer.address() + "/img", TastyApplication.getImgServer(3));
        assertEquals("Cuisine", TastyApplication.getStoreTagList().get(0).categoryName);

        // operator mode: app and store config arrive together
        TastyApplication.startOperatorDto = null;
        StartupLoader.getInstance().refresh(true);
        waitFor(() -> TastyApplication.startOperatorDto != null);
        assertEquals("Sold out", TastyApplication.getStoreRejectRemarks().get(0));
        assertEquals("2", TastyApplication.getAutoDeliverOrderTime());
    }

    @Test
    public void startDataRetriesUntilServerAnswers() throws Exception {
        waitFor(() -> TastyApplication.startDto != null);
        // The port is taken from address(), which is host:port, so the server restarts where the
        // app's server setting already points.
        int port = Integer.parseInt(TastyServer.address().split(":")[1]);
        TastyServer.stop();
        try {
            TastyApplication.startDto = null;
            StartupLoader.getInstance().refresh(false);
            // Real time for the failing request. The looper idle then delivers its failure, and
            // startDto must still be null.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(TastyApplication.startDto);
        } finally {
            TastyServer.start(port);
        }
        // Moving the looper clock on by two seconds lets a retry that was posted with a delay run
        // against the restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> TastyApplication.startDto != null);
    }
}
