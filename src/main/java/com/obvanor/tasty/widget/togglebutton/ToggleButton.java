/*
 * Holds its state in the single boolean on, which isToggleOn and isExpanded both read. Every state
 * change ends in invalidate so onDraw repaints. The view is its own click listener from the
 * constructor on, so the flip and the OnToggleListener callback happen only while that listener
 * stays in place. The default size is 50 by 30 dp, and the thumb sits at one end of the track.
 */
package com.obvanor.tasty.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A click flips it and tells the
 * OnToggleListener; setToggleOn/setToggleOff and expand/collapse set the state without telling it.
 * A click listener set from outside replaces the flip on click.
 */
public class ToggleButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnToggleListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here via this(...), so each instance handles its own clicks.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state flips and repaints before the listener is told, so isToggleOn() already equals
        // the value onToggle receives.
        on = !on;
        invalidate();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    public void setOnToggleChanged(OnToggleListener listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return on;
    }

    public void setToggleOn() {
        // No callback here, unlike a click.
        on = true;
        invalidate();
    }

    public void setToggleOff() {
        on = false;
        invalidate();
    }

    public boolean isExpanded() {
        return on;
    }

    public void expand() {
        setToggleOn();
    }

    public void collapse() {
        setToggleOff();
    }

    /**
     * Redraws the current state, e.g. after the view was hidden.
     */
    public void refreshState() {
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This repaints so the faded disabled look appears or goes away at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 by 30 dp under UNSPECIFIED, yields to EXACTLY specs and caps at
        // AT_MOST sizes; at density 2.0 that is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height makes both ends of the track semicircles.
        float r = h / 2;
        // setColor also resets alpha, so the half alpha (128 of 255) set when disabled lasts only
        // for the track, and the white thumb stays opaque.
        paint.setColor(on ? 0xFF4CD964 : 0xFFE1E1E1);
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb centre sits r in from the left end when off and r in from the right end when
        // on. For example, w 100 and h 60 put it 30 or 70 past the left padding.
        float cx = getPaddingLeft() + (on ? w - r : r);
        // Making the thumb 2 dp smaller than the track's half height leaves a ring of track colour
        // around it.
        canvas.drawCircle(cx, getPaddingTop() + r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
