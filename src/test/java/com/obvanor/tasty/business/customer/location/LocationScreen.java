/*
 * Step helpers that drive the map screen the way a user would, for tests of LocationActivity and
 * screens built on it. show draws the window once so the map loads. drag sends a down, ten moves
 * and an up over 220 ms. search types, clicks the matching tip and waits for the row. pick and row
 * scan the result list, scrolling each position in. Each step ends with AppTest.waitFor so that
 * posted and network work settles before the next step.
 */
package com.obvanor.tasty.business.customer.location;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;

/**
 * Steps on the map screen (LocationActivity and the screens built on it) as a user takes them:
 * the map shows, is dragged, a keyword is typed and a tip taken, a place is tapped in the list.
 */
public final class LocationScreen {
    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private LocationScreen() {
    }

    /** Draws the screen once, as the display does: the map loads and lists the places near the fix. */
    public static void show(LocationActivity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which must be nonzero. A view that is not laid
        // out makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        AppTest.waitFor(() -> true);
    }

    /** Drags the map by the finger's way in pixels and lifts it. */
    public static void drag(LocationActivity screen, int dx, int dy) throws Exception {
        View map = screen.findViewById(R.id.location_mv_map);
        // The finger starts at the map's centre.
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each cover a tenth of the way. With dx 100, step 3 is at x+30 at
        // down+60 ms. The up at down+220 ms lands exactly on x+dx, y+dy.
        for (int step = 1; step <= 10; step++) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppTest.waitFor(() -> true);
    }

    /** Types the text into the search box, takes the tip of that name and waits for the place's row. */
    public static void search(LocationActivity screen, String typed, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.location_edt_content)).setText(typed);
        ListView tips = screen.findViewById(R.id.location_lv_suggest);
        // The suggestion list only turns visible once tips for the typed text have arrived.
        AppTest.waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // Every tip with that name is clicked, not only the first. Each item must be a Tip, or the
        // cast throws.
        for (int position = 0; position < tips.getCount(); position++) {
            if (name.equals(((Tip) tips.getItemAtPosition(position)).getName())) {
                // A fresh item view from the adapter is passed as the clicked view, since the
                // list's own children may not match the position.
                tips.performItemClick(tips.getAdapter().getView(position, null, tips), position, position);
            }
        }
        // Taking the tip is confirmed by the place's row appearing in the results.
        AppTest.waitFor(() -> row(screen, name) != null);
    }

    /** Taps the place's row in the result list. */
    public static void pick(LocationActivity screen, String name) throws Exception {
        AppTest.waitFor(() -> row(screen, name) != null);
        // The row is awaited first, because the list may still be loading from a previous step.
        row(screen, name).performClick();
        AppTest.waitFor(() -> true);
    }

    /** The row of the result list that shows the place's name, scrolled into view, or null. */
    public static View row(LocationActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.location_rv_list);
        // Each position is scrolled in and the looper idled so its row binds. The bound children
        // are then compared by their ils_tv_title text.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.ils_tv_title);
                if (title != null && name.equals(title.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
