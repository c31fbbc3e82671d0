// Stand-in for the widget library's ReplaceLayout adapter under its ProGuard name (library not
// served).
package am.widget.replacelayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * a(layout, position) gives the view of a position; a(layout, from, to, fromShare) styles a
 * transition where fromShare runs from 1 (all from) to 0 (all to); a(layout, position) ends it.
 */
public interface a_2 {
    View a(ReplaceLayout layout, int position);

    void a(ViewGroup layout, int from, int to, float fromShare);

    void a(ViewGroup layout, int position);
}
