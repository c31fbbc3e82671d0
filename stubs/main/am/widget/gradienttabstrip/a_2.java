// Stand-in for the widget library's GradientTabStrip adapter under its ProGuard name (library not
// served).
package am.widget.gradienttabstrip;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Icons and tags of the items: a(position, context) the normal icon, b(position, context) the
 * selected icon, a(position) whether a tag shows, b(position) its text (null or empty: a dot).
 */
public interface a_2 {
    Drawable a(int position, Context context);

    Drawable b(int position, Context context);

    boolean a(int position);

    String b(int position);
}
