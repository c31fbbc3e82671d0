/*
 * Static facade that picks one BackgroundImpl when the class loads and forwards getMemoryClass,
 * setBackground and isLargeHeap to it.
 */
package am.project.support.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class EditTextStyler {
    /**
     * Assigned once by the static initializer; every branch leaves it non-null.
     */
    static BackgroundImpl impl;

    static {
        // The highest matching level wins. For example, SDK 18 gets BackgroundImplApi17, which
        // sets backgrounds through the API 16 method and answers memory queries through the API 11
        // methods.
        final int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            impl = new BackgroundImplApi21();
        } else if (version >= 19) {
            impl = new BackgroundImplApi19();
        } else if (version >= 17) {
            impl = new BackgroundImplApi17();
        } else if (version >= 16) {
            impl = new BackgroundImplApi16();
        } else if (version >= 14) {
            impl = new BackgroundImplApi14();
        } else if (version >= 11) {
            impl = new BackgroundImplApi11();
        } else if (version >= 9) {
            impl = new BackgroundImplApi9();
        } else if (version >= 7) {
            impl = new BackgroundImplApi7();
        } else {
            impl = new BaseBackgroundImpl();
        }
    }

    public static int getMemoryClass(ActivityManager am) {
        return impl.getMemoryClass(am);
    }

    public static void setBackground(View view, Drawable drawable) {
        impl.setBackground(view, drawable);
    }

    public static boolean isLargeHeap(Context context) {
        return impl.isLargeHeap(context);
    }
}
