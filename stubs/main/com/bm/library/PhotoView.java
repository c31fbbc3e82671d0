// Stand-in for the PhotoView library's PhotoView (library not served).
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once a() enables it, zooms by pinch (1x to 4x) or double tap and pans when
 * zoomed. A single tap clicks.
 */
public class PhotoView extends ImageView {
    private boolean enabled;
    private float scale = 1, dx, dy;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1) {
                    // Panning has no bounds here, so the picture can be dragged out of the view;
                    // the library's PhotoView pulls it back within the view's edges.
                    dx -= distanceX;
                    dy -= distanceY;
                    invalidate();
                }
                return true;
            }
        });
    }

    /**
     * Enables zooming.
     */
    public void a() {
        enabled = true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        float next = Math.max(1, Math.min(4, scale * factor));
        factor = next / scale;
        dx = focusX - (focusX - dx) * factor;
        dy = focusY - (focusY - dy) * factor;
        scale = next;
        if (scale == 1) dx = dy = 0;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        scale = 1;
        dx = dy = 0;
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
