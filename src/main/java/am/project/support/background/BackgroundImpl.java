/*
 * Version strategy for three calls: the app's memory class, setting a view background, and whether
 * the large-heap flag is set.
 */
package am.project.support.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

interface BackgroundImpl {
    int getMemoryClass(ActivityManager am);
    void setBackground(View view, Drawable drawable);
    boolean isLargeHeap(Context context);
}
