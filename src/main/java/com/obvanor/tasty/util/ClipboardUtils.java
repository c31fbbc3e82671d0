/*
 * Puts plain text on the system clipboard as a ClipData with no label, and the returned boolean
 * tells callers whether anything was copied.
 */
package com.obvanor.tasty.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Clipboard manager utility class.
 * 
 */
public class ClipboardUtils {
    
    /**
     * Copies plain text to the clipboard.
     * 
     * @param context context used to get the {@link ClipboardManager}
     * @param text to copy
     * @return true if copied successfully
     */
    public static boolean copyText(Context context, CharSequence text) {
        boolean result = false;
        // A null context or null or empty text leaves the clipboard untouched and returns false;
        // any other input is always reported as copied.
        if (context != null && !TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            result = true;
        }
        return result;
    }
    
}
