// Stand-in for the widget library's line drawable under its ProGuard name (library not served).
package am.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A background colour with one full-width line of the given width placed by gravity: the middle
 * (a strike-through) when no vertical gravity is given, Gravity.BOTTOM for an underline.
 */
public class e extends Drawable {
    private final Paint paint = new Paint();
    private final Rect line = new Rect();
    private final int background;
    private final int lineColor;
    private final int lineWidth;
    private final int gravity;

    public e(int background, int lineColor, int lineWidth, int gravity) {
        this.background = background;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.gravity = gravity;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(background);
        canvas.drawRect(bounds, paint);
        Gravity.apply(gravity, bounds.width(), lineWidth, bounds, line);
        paint.setColor(lineColor);
        canvas.drawRect(line, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
