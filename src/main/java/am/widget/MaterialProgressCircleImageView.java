/*
 * ImageView that shows a spinning MaterialLoadingProgressDrawable on a filled circle with a
 * shadow. On Lollipop and later the shadow comes from elevation; on earlier levels ShadowOvalShape
 * paints it on a software layer, padding insets the content and onMeasure grows the view to make
 * room. Every background setter clears shadowBackgroundSet, so that growth stops once another
 * background replaces the circle. running records whether animation was requested, and
 * setVisibility pauses and resumes the drawable around hiding.
 */
package am.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialProgressCircleImageView extends ImageView implements Animatable {
    /**
     * Colour scheme passed to the default progress drawable built in the constructor.
     */
    private static final int[] PROGRESS_COLORS = new int[] { 0xFF33B5E5, 0xFF99CC00, 0xFFFF4444, 0xFFFFBB33 };

    /**
     * Shadow blur in pixels; ShadowOvalShape also writes it and reads it when drawing.
     */
    int shadowRadius;
    private MaterialLoadingProgressDrawable progressDrawable;
    private boolean shadowBackgroundSet = false;
    private boolean running = false;

    public MaterialProgressCircleImageView(Context context) {
        this(context, null);
    }

    public MaterialProgressCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These defaults apply only when XML gave no background or image.
        if (getBackground() == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // setShadowBackground scales the radius by density again: with density 2, this radius
            // of 20 becomes a diameter of 80 px.
            int circleRadius = (int) (10 * density);
            setShadowBackground(0xFFFAFAFA, circleRadius);
        }

        if (getDrawable() == null) {
            showProgress(0, true, PROGRESS_COLORS);
        }
    }

    private boolean hasElevationSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setShadowBackground(final int color, float circleRadius) {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // With density 2 and a radius of 20, this gives a diameter of 80, shadowDy of 3 and
        // shadowRadius of 7.
        final int diameter = (int) (circleRadius * density * 2);
        final int shadowDy = (int) (1.75f * density);
        final int shadowDx = (int) (0 * density);

        this.shadowRadius = (int) (3.5f * density);

        ShapeDrawable drawable;

        if (hasElevationSupport()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOvalShape(this, shadowRadius, diameter);
            drawable = new ShapeDrawable(oval);
            // On these versions, Paint shadow layers on shapes need a software layer to be drawn.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, 0x1E000000);
            int padding = shadowRadius;
            // inset the content by the shadow radius on every side
            setPadding(padding, padding, padding, padding);
        }
        drawable.getPaint().setColor(color);
        shadowBackgroundSet = true;
        // Calls super so this class's own override does not clear the flag that was just set.
        super.setBackgroundDrawable(drawable);
    }

    public void showProgress(@ColorInt final int colorNormal, final boolean showArrow, int... colorSchemeColors) {
        progressDrawable = new MaterialLoadingProgressDrawable(this, colorNormal, showArrow, colorSchemeColors);
        // Marks the view running but does not call start() on the new drawable here.
        running = true;
        setImageDrawable(progressDrawable);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shadowBackgroundSet && !hasElevationSupport()) {
            // Adds back the padding taken on both sides: a shadowRadius of 7 adds 14 px to both
            // width and height.
            final int shadowYOffset = shadowRadius * 2;
            final int shadowXOffset = shadowYOffset;
            setMeasuredDimension(getMeasuredWidth() + shadowXOffset, getMeasuredHeight() + shadowYOffset);
        }
    }

    @TargetApi(16)
    @Override
    public void setBackground(Drawable background) {
        shadowBackgroundSet = false;
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        shadowBackgroundSet = false;
        super.setBackgroundColor(color);
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable d) {
        shadowBackgroundSet = false;
        super.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundResource(int resid) {
        shadowBackgroundSet = false;
        super.setBackgroundResource(resid);
    }

    @Override
    public void setVisibility(int visibility) {
        // running is left unchanged, so hiding pauses the animation and showing the view again
        // resumes it.
        if (visibility == GONE || visibility == INVISIBLE) {
            if (running) {
                if (progressDrawable != null) progressDrawable.stop();
            }
        }
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (running) {
                if (progressDrawable != null) progressDrawable.start();
            }
        }
    }

    @Override
    public void start() {
        // Without a drawable, both start and stop leave running unchanged.
        if (progressDrawable != null) {
            running = true;
            progressDrawable.start();
        }
    }

    @Override
    public void stop() {
        if (progressDrawable != null) {
            running = false;
            progressDrawable.stop();
        }
    }
}
