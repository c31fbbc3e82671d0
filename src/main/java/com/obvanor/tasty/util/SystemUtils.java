/*
 * Groups small system queries and view helpers: memory class, a shared state TextView, a
 * foreground check and the debuggable flag. The two inflate methods build on each other, and the
 * foreground check walks the list of running processes.
 */
package com.obvanor.tasty.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;

import java.util.List;

import am.project.support.background.EditTextStyler;

public class SystemUtils {
    
    public static int getMemoryClass(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(
                Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        // When EditTextStyler.isLargeHeap reports true for this context, the value from
        // EditTextStyler.getMemoryClass replaces the standard one.
        if (EditTextStyler.isLargeHeap(context)) memoryClass = EditTextStyler.getMemoryClass(manager);
        return memoryClass;
    }
    
    public static TextView inflateStateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent's layout params apply but the caller still has to
        // add the view; the layout root must be a TextView for the cast to succeed.
        return (TextView)inflater.inflate(
                R.layout.include_common_state, parent, false);
    }
    
    /**
     * text is a string resource id, which setText(int) resolves.
     */
    public static TextView inflateStateViewWithText(ViewGroup parent, int text) {
        TextView stateView = inflateStateView(parent);
        stateView.setText(text);
        return stateView;
    }
    
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        final int foreground = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        @SuppressWarnings("deprecation")
        List<RunningAppProcessInfo> appProcesses = manager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process named exactly like the package counts, so a secondary process
                // such as package:remote is ignored. A null list gives false.
                if (appProcess.processName.equals(packageName) 
                        && appProcess.importance == foreground) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE = 1 << 1;
        return (context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    
}
