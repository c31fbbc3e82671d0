/*
 * Touch listener that watches vertical finger movement and calls onScrollUp or onScrollDown once
 * each time the direction flips, without consuming the event.
 */
package am.project.support.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ScrollDirectionListener implements View.OnTouchListener {
    private int touchSlop;
    /**
     * The value is -1 before any report, 0 after onScrollUp and 1 after onScrollDown. It is not
     * reset on ACTION_DOWN, so a new gesture in the same direction fires nothing.
     */
    private int scrollDirection = -1;
    private float lastY;

    public ScrollDirectionListener() {}

    private void handleMove(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is half the slop with integer division. A slop of 16 gives 8, so Y
                // rising from 100 to 109 reports onScrollUp.
                if (lastY + touchSlop / 2 < event.getY()) {
                    if (scrollDirection != 0) {
                        onScrollUp();
                        scrollDirection = 0;
                    }
                    this.lastY = event.getY();
                } else if (lastY - touchSlop / 2 > event.getY()) {
                    if (scrollDirection != 1) {
                        onScrollDown();
                        scrollDirection = 1;
                    }
                    this.lastY = event.getY();
                }
                break;
            default:
                break;
        }
    }

    public abstract void onScrollUp();
    public abstract void onScrollDown();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The slop needs a Context, so it is read from the touched view on the first event.
        if (this.touchSlop == 0) {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(v.getContext());
            this.touchSlop = viewConfiguration.getScaledTouchSlop();
        }
        handleMove(event);
        return false;
    }
}
