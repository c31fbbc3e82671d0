// Stand-in for the widget library's image shape under its ProGuard name (library not served).
package am.widget.shapeimageview;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;

/**
 * The shape of a ShapeImageView: a(view, canvas, paint) paints the area the image keeps; the
 * density hooks draw under (a) and over (b) the image; a(view, outline) gives the outline (API 21+).
 */
public abstract class b {
    public abstract void a(ShapeImageView view, Canvas canvas, Paint paint);

    public abstract void a(ShapeImageView view, Canvas canvas, float density, Paint paint);

    public abstract void b(ShapeImageView view, Canvas canvas, float density, Paint paint);

    public abstract void a(ShapeImageView view, Outline outline);
}
