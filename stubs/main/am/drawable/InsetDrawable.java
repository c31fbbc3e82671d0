// Stand-in for the widget library's InsetDrawable (library not served).
package am.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;

/**
 * A background filling the bounds and a foreground (may be null) at its own size, placed by
 * gravity inside the bounds less the insets.
 */
public class InsetDrawable extends Drawable {
    private final Drawable background;
    private final Drawable foreground;
    private final int gravity;
    private final Rect insets;

    public InsetDrawable(Drawable background, Drawable foreground, int gravity,
                         int left, int top, int right, int bottom) {
        this.background = background;
        this.foreground = foreground;
        this.gravity = gravity;
        insets = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        background.setBounds(bounds);
        if (foreground != null) {
            Rect container = new Rect(bounds.left + insets.left, bounds.top + insets.top,
                    bounds.right - insets.right, bounds.bottom - insets.bottom);
            Rect out = new Rect();
            GravityCompat.apply(gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(),
                    container, out, DrawableCompat.getLayoutDirection(this));
            foreground.setBounds(out);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        background.draw(canvas);
        if (foreground != null) foreground.draw(canvas);
    }

    @Override
    public boolean getPadding(Rect padding) {
        return background.getPadding(padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return background.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return background.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        if (foreground != null) foreground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        if (foreground != null) foreground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
