/*
 * Shows and hides the soft keyboard through InputMethodManager and reads the activity's soft-input
 * mode; hideKeyboard acts on whichever view currently has focus.
 */
package com.obvanor.tasty.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // When no view has focus, getCurrentFocus returns null and hideSoftInput does nothing.
            KeyboardUtils.hideSoftInput(activity, activity.getCurrentFocus());
        }
    }
    
    public static void hideSoftInput(Context c, View v) {
        if (c != null && v != null) {
            InputMethodManager imm = (InputMethodManager) c
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public static void showSoftInput2(Context c, View v) {
        if (c != null && v != null) {
            // Focus is requested first because the input method shows only for the focused view.
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) c
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
    public static boolean isSoftInputUnspecified(Activity activity) {
        boolean unspecified = false;
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Compares the whole mode value, so any adjust flag makes the result false, not only a
            // set state flag.
            if (params.softInputMode == 
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                unspecified = true;
            }
        }
        return unspecified;
    }
    
}
