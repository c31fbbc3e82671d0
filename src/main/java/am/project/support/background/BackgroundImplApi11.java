/*
 * From API 11, reports the large memory class and reads FLAG_LARGE_HEAP from the application info;
 * setBackground keeps the inherited setBackgroundDrawable path.
 */
package am.project.support.background;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

@TargetApi(11)
class BackgroundImplApi11 extends BackgroundImplApi9 {
    @Override
    public int getMemoryClass(ActivityManager am) {
        return am.getLargeMemoryClass();
    }

    @Override
    public boolean isLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }
}
