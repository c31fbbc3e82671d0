// Stand-in for the widget library's DrawableHelper (library not served).
package am.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Tells the view that shows a drawable about changes of the drawable's padding or size.
 */
public class DrawableHelper {
    public static void invalidateCallbackPadding(Drawable drawable) {
        if (drawable.getCallback() instanceof View) {
            View view = (View) drawable.getCallback();
            Rect padding = new Rect();
            if (view.getBackground() == drawable && drawable.getPadding(padding)) {
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }
    }

    public static void requestCallbackLayout(Drawable drawable) {
        if (drawable.getCallback() instanceof View) {
            ((View) drawable.getCallback()).requestLayout();
        }
    }
}
