/*
 * Scroll callback carrying the view, the new left and top scroll offsets, and the previous ones.
 */
package am.project.support.compat;

import android.view.View;

public interface OnScrollChangedListener {
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt);
}
