/*
 * Keeps a single-line TextView scrolling its text as a marquee. Each constructor runs
 * setupMarquee, which turns on marquee ellipsizing and horizontal scrolling and requests focus.
 * The overrides then report the view as always focused and pass only focus gains to TextView,
 * since its marquee runs only while the view counts as focused.
 */
package com.obvanor.tasty.widget.marqueetextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMarquee();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupMarquee();
    }

    private void setupMarquee() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFreezesText(true);
        setHorizontallyScrolling(true);
        setSingleLine();

        requestFocus();
        requestFocusFromTouch();
    }

    @Override
    public boolean isFocused() {
        // Always true, so TextView keeps the marquee running even when another view holds focus.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus losses are dropped, so TextView never stops the marquee on blur.
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }
}
