// Stand-in for the widget library's rating drawable base under its ProGuard name (library not served).
package am.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one drawable rating times in a row, gap pixels apart.
 */
public class f extends Drawable {
    private final Drawable drawable;
    private final int gap;
    private int rating;

    public f(Drawable drawable, int gap) {
        this.drawable = drawable;
        this.gap = gap;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidateSelf();
    }

    public int getRating() {
        return rating;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        for (int i = 0; i < rating; i++) {
            drawable.draw(canvas);
            canvas.translate(drawable.getIntrinsicWidth() + gap, 0);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return rating <= 0 ? 0 : rating * drawable.getIntrinsicWidth() + (rating - 1) * gap;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
