// Stand-in for the widget library's shaped drawable base under its ProGuard name (library not served).
package am.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import am.drawable.DrawableWrapper;

/**
 * A DrawableWrapper cut to the shape a subclass paints in a(Canvas, Paint) within getBounds().
 */
public abstract class a_2 extends DrawableWrapper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public a_2(Drawable drawable, int overlayColor) {
        super(drawable, overlayColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    protected abstract void a(Canvas canvas, Paint paint);

    @Override
    public void draw(Canvas canvas) {
        int layer = canvas.saveLayer(new RectF(getBounds()), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        a(canvas, paint);
        canvas.restoreToCount(layer);
    }
}
