/*
 * Keeps one Toast in a static field and later calls retarget its text and duration. It is built on
 * the application context so the field holds no activity. Nothing shows until the caller calls
 * show() on the returned Toast.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared Toast: a new text replaces the one showing instead of queueing behind it.
 */
public class ToastUtils {

    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // The string is resolved with the caller's context before the shared path runs.
        return makeText(context, context.getText(resId), duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
