// Stand-in for the widget library's RatingDrawable (library not served).
package am.drawable;

import android.graphics.drawable.Drawable;

public class RatingDrawable extends f {
    public RatingDrawable(Drawable drawable, int gap) {
        super(drawable, gap);
    }
}
