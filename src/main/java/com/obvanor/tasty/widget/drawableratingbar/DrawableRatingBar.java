/*
 * A view that draws an integer rating as a row of numStars icons. The first `rating` icons use the
 * progress layer and the rest use the secondaryProgress layer, both taken from the
 * progressDrawable attribute. Icons are drawn at their intrinsic size, separated by
 * drawablePadding pixels and offset by the start and top padding. onMeasure adds up the same
 * widths. Both setters keep the rating between 0 and numStars and request a new layout, because
 * the width depends on the rating when the two icons differ in width.
 */
package com.obvanor.tasty.widget.drawableratingbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class DrawableRatingBar extends View {

    /**
     * initAttributes reads these by index 0 and 1, so their order here must match.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.progressDrawable, android.R.attr.drawablePadding};

    private Drawable progressDrawable;
    private Drawable secondaryProgressDrawable;
    private int spacing;
    private int numStars = 5;
    /**
     * The rating counts whole icons, in the range 0 to numStars.
     */
    private int rating = 0;

    public DrawableRatingBar(Context context) {
        this(context, null);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable drawable = a.getDrawable(0);
        // Only a LayerDrawable supplies icons. A plain drawable or a missing attribute leaves both
        // icons null, so nothing is drawn and only the padding is measured.
        if (drawable != null && drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            secondaryProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        }
        spacing = a.getDimensionPixelSize(1, 0);
        a.recycle();
        if (isInEditMode()) {
            // The layout editor preview shows 4 filled icons.
            rating = 4;
        }
    }

    private void drawProgress(Canvas canvas) {
        if (progressDrawable != null) {
            int l = ViewCompat.getPaddingStart(this);
            int t = getPaddingTop();
            int width = progressDrawable.getIntrinsicWidth();
            int height = progressDrawable.getIntrinsicHeight();
            // Bounds stay at the origin and each icon is placed by translating the canvas.
            progressDrawable.setBounds(0, 0, width, height);
            canvas.save();
            canvas.translate(l, t);
            // For example, with a width of 20, spacing of 4 and a rating of 3, the filled icons
            // land at x = 0, 24 and 48 after the padding.
            for (int i = 0; i < rating; i++) {
                progressDrawable.draw(canvas);
                canvas.translate(width + spacing, 0);
            }
            canvas.restore();
        }
    }

    private void drawSecondaryProgress(Canvas canvas) {
        if (secondaryProgressDrawable != null) {
            int l = ViewCompat.getPaddingStart(this);
            int t = getPaddingTop();
            int width0 = progressDrawable == null ? 0 : progressDrawable.getIntrinsicWidth();
            int width = secondaryProgressDrawable.getIntrinsicWidth();
            int height = secondaryProgressDrawable.getIntrinsicHeight();
            secondaryProgressDrawable.setBounds(0, 0, width, height);
            canvas.save();
            canvas.translate(l, t);
            // This skips past the filled icons using the progress width. In the example the first
            // empty icon starts at (20 + 4) * 3 = 72.
            canvas.translate((width0 + spacing) * rating, 0);
            for (int i = rating; i < numStars; i++) {
                secondaryProgressDrawable.draw(canvas);
                canvas.translate(width + spacing, 0);
            }
            canvas.restore();
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public int getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawSecondaryProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int progressDrawableWidth = progressDrawable == null ? 0 : progressDrawable.getIntrinsicWidth();
        int progressDrawableHeight = progressDrawable == null ? 0 : progressDrawable.getIntrinsicHeight();
        int secondaryProgressDrawableWidth = secondaryProgressDrawable == null ? 0 : secondaryProgressDrawable.getIntrinsicWidth();
        int secondaryProgressDrawableHeight = secondaryProgressDrawable == null ? 0 : secondaryProgressDrawable.getIntrinsicHeight();
        // For example, icons 20 wide, 5 stars, a rating of 3, spacing of 4 and no padding give 60
        // + 40 + 16 = 116.
        int width = progressDrawableWidth * rating + secondaryProgressDrawableWidth * (numStars - rating) + spacing * (numStars - 1) + ViewCompat.getPaddingStart(this) + ViewCompat.getPaddingEnd(this);
        int height = Math.max(progressDrawableHeight, secondaryProgressDrawableHeight) + getPaddingBottom() + getPaddingTop();

        switch (widthMode) {
            // An unknown mode falls through to UNSPECIFIED and keeps the computed size.
            default:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }

        switch (heightMode) {
            default:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }

        setMeasuredDimension(width, height);
    }

    public void setNumStars(int numStars) {
        if (numStars > 0 && numStars != this.numStars) {
            this.numStars = numStars;
            // The rating is clamped to the new count; a rating of 4 becomes 3 when numStars is set
            // to 3.
            rating = rating > this.numStars ? this.numStars : rating;
            requestLayout();
            invalidate();
        }
    }

    public void setRating(int rating) {
        // Out-of-range or unchanged values are ignored rather than clamped.
        if (rating >= 0 && rating <= numStars && rating != this.rating) {
            this.rating = rating;
            requestLayout();
            invalidate();
        }
    }
}
