/*
 * Flies a small badge from one view to another by adding a BasketNumberView in its own window
 * above the activity through WindowManager, and removes that window when the view reports its
 * animation finished. The window neither takes focus nor touches, so the screen below stays
 * usable. show does nothing until setActive(true) has been called.
 */
package com.obvanor.tasty.business.customer.miniblog.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvanor.tasty.R;

public class BasketFlyOverlay implements OnAnimatorFinishListener {
    private int[] location = new int[2];
    private Rect rect = new Rect();
    private int statusBarHeight = 0;
    private BasketNumberView animView;
    private WindowManager windowManager;
    private boolean running = false;

    public BasketFlyOverlay(Context context){
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        animView = new BasketNumberView(context);
        GradientDrawable board = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bg_basket_number);
        float density = context.getResources().getDisplayMetrics().density;
        // The badge is 15 dp square; at density 2.0 that is 30 px, which becomes the drawable's
        // intrinsic size used for drawing.
        int size = (int)(density * 15f);
        board.setSize(size, size);
        animView.setAnimatorDrawable(board);
        animView.setOnAnimatorFinishListener(this);
    }

    private synchronized void removeOverlay() {
        windowManager.removeView(animView);
    }

    @Override
    public void onAnimatorFinish() {
        removeOverlay();
    }

    public synchronized void show(View fromView, View toView, Activity activity) {
        if(!running) return;

        if(animView.isAnimating()){
            // Stopping a running flight ends with the view calling onAnimatorFinish, which removes
            // the window, so the view can be added again below.
            animView.stop();
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The frame is measured only on the first show; its top gives the status bar height, and
        // its height is reused for every later window.
        if(statusBarHeight == 0) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        params.height = rect.height();

        fromView.getLocationOnScreen(location);
        // Start and end points are view centres in screen coordinates, shifted up by the status
        // bar height.
        animView.setStartPosition((int) (location[0] + fromView.getMeasuredWidth() * 0.5f), (int) (location[1] - statusBarHeight + fromView.getMeasuredHeight() * 0.5f));
        toView.getLocationOnScreen(location);
        animView.setEndPosition((int) (location[0] + toView.getMeasuredWidth() * 0.5f), (int) (location[1] - statusBarHeight + toView.getMeasuredHeight() * 0.5f));

        windowManager.addView(animView, params);
        animView.start();
    }

    public void setActive(boolean active){
        running = active;
    }
}
