/*
 * Sends a summary of each uncaught crash, with device, OS, app version and thread name, as a Umeng
 * analytics event, then hands the crash to the handler that was the default before this one was
 * created, so normal crash handling still runs.
 */
package com.obvanor.tasty;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured in the constructor, so an instance must be built before it replaces the default
     * handler, as TastyApplication.onCreate does.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void reportCrash(Thread thread, Throwable t) {
        String model = android.os.Build.MODEL;
        String deviceUuid = TastyApplication.getDeviceUuid();
        String systemVersion = android.os.Build.VERSION.RELEASE;
        String api = Integer.toString(android.os.Build.VERSION.SDK_INT);
        String appVersion = TastyApplication.getAppVersion();
        String threadName = thread.getName();
        // A null throwable is reported with an empty message; getMessage itself may still return
        // null.
        String message = t == null ? "" : t.getMessage();

        HashMap<String, String> mapExceptionInfo = new HashMap<>();
        mapExceptionInfo.put("model", model);
        mapExceptionInfo.put("deviceUUID", deviceUuid);
        mapExceptionInfo.put("systemVersion", systemVersion);
        mapExceptionInfo.put("api", api);
        mapExceptionInfo.put("appVersion", appVersion);
        mapExceptionInfo.put("threadName", threadName);
        mapExceptionInfo.put("message", message);
        MobclickAgent.onEvent(TastyApplication.getContext(), "mzaing_uncatch_udid", mapExceptionInfo);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        reportCrash(thread, throwable);
        defaultHandler.uncaughtException(thread, throwable);
    }

}
