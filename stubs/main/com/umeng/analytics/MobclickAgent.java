// Stand-in for the Umeng analytics agent (com.umeng.umsdk:common): a no-op with the members the
// app calls. The served AAR's class has no stack map frames (class version 51), so the JVM
// refuses to load it (VerifyError) under Robolectric or any plain JVM.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
