// Stand-in for the widget library's two-layer cross-fade drawable under its ProGuard name (library
// not served).
package am.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Two drawables on top of each other whose alphas are set together.
 */
public class g extends LayerDrawable {
    public g(Drawable first, Drawable second) {
        super(new Drawable[]{first.mutate(), second.mutate()});
    }

    public void a(int firstAlpha, int secondAlpha) {
        getDrawable(0).setAlpha(firstAlpha);
        getDrawable(1).setAlpha(secondAlpha);
        invalidateSelf();
    }
}
