// Stand-in for the LeanCloud (AVOS) SDK entry class: keeps the app context and keys for the
// in-process IM replacement in im.v2.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context context;
    static String appId;
    static String appKey;
    static boolean debugLog;
    static int logLevel;

    public static void initialize(Context ctx, String id, String key) {
        context = ctx.getApplicationContext();
        appId = id;
        appKey = key;
    }

    /**
     * Only stored here; the real SDK uses these settings for its logging.
     */
    public static void setDebugLogEnabled(boolean enabled) {
        debugLog = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
