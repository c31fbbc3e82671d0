/*
 * Fallback used below API 7 and inherited by the API 7 and 9 classes. It reports a memory class of
 * 0, never reports a large heap, and sets backgrounds with setBackgroundDrawable.
 */
package am.project.support.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

class BaseBackgroundImpl implements BackgroundImpl {

    @Override
    public int getMemoryClass(ActivityManager am) {
        return 0;
    }

    @Override
    public void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public boolean isLargeHeap(Context context) {
        return false;
    }
}
