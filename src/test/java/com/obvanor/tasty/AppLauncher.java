/*
 * Runs the app the way a device start would. It reads the manifest's launch intent, builds the
 * launcher activity, and moves the main looper's clock so the activity's delayed start fires. It
 * then builds whichever activity that start asked for. After about three seconds of real time, in
 * which network replies arrive, it prints the visible texts of that screen and saves it as a PNG.
 * Native graphics mode makes draw produce real pixels.
 */
package com.obvanor.tasty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the Application of the manifest, then the launcher activity; after its 1.5 s it
 * follows to the screen that opens, prints that screen's texts and saves a picture of it
 * (target/screenshots/app.png). Run through RunApp; Surefire's default includes skip it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getShortClassName());
        Activity welcome = start(launch);
        // Advancing the looper clock by 1.5 s lets the launcher activity's delayed post run
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("opened: " + next.getComponent().getShortClassName());
        Activity screen = start(next);
        // The loop runs for three real seconds: requests run on real threads, and their results
        // are delivered only when the main looper idles.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The system property app.screenshot overrides the output path.
        File out = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        // The parent is taken from the absolute file, so a bare file name still has a directory to
        // create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        // Sized from the decor view after setup. This needs a laid-out view with a non-zero size,
        // because createBitmap rejects 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component name, so any activity the launcher opens
        // can be built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Views that are hidden or fully off screen are skipped with their whole subtree, so only
        // what the picture shows gets printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
