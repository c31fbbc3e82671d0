/*
 * Wraps android.util.Log with per-level helpers that skip a null tag and write a null message as
 * "null". Error-level entries are also appended to a log file as a level letter, a timestamp, the
 * tag and the message, separated by four spaces. debugIfEnabled writes to logcat only when the app
 * is debuggable and never to the file.
 */
package com.obvanor.tasty.util;

import android.util.Log;

import com.obvanor.tasty.TastyApplication;

public class AppLog {

    public static void debug(String tag, String message) {
        if (tag != null) {
            message = message == null ? "null" : message;
            log(tag, message, Log.DEBUG);
        }
    }

    /**
     * Writes to logcat at the given level, then saves to the file only at ERROR or above; of the
     * helpers here only error reaches the file.
     */
    private static void log(String tag, String message, int level) {
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
        }
        if (Log.ERROR <= level) {
            AppLog.saveLog(tag, message, level);
        }
    }

    public static void error(String tag, String message) {
        if (tag != null) {
            message = message == null ? "null" : message;
            log(tag, message, Log.ERROR);
        }
    }

    /**
     * The level becomes a single letter, with ASSERT and unknown levels written as "V", and each
     * part is passed through StringUtils.safeString before FileHelper appends the line.
     */
    private static void saveLog(String tag, String message, int level) {
        String levelTxt;
        switch (level) {
            case Log.ASSERT:
            case Log.VERBOSE:
                levelTxt = "V";
                break;
            case Log.DEBUG:
                levelTxt = "D";
                break;
            case Log.INFO:
                levelTxt = "I";
                break;
            case Log.WARN:
                levelTxt = "W";
                break;
            case Log.ERROR:
                levelTxt = "E";
                break;
            default:
                levelTxt = "V";
                break;
        }

        String nowDateStamp = DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss");

        String msg = levelTxt+"    "+nowDateStamp+"    "+StringUtils.safeString(tag)+"    "+StringUtils.safeString(message);
        FileHelper.writeLog(TastyApplication.getContext(), msg);
    }

    public static void info(String tag, String message) {
        if (tag != null) {
            message = message == null ? "null" : message;
            log(tag, message, Log.INFO);
        }
    }

    public static void warn(String tag, String message) {
        if (tag != null) {
            message = message == null ? "null" : message;
            log(tag, message, Log.WARN);
        }
    }

    /**
     * Skips the null checks that the other helpers do and calls Log.d directly, so its output is
     * never saved to the file.
     */
    public static void debugIfEnabled(String tag,String message){
        if(SystemUtils.isDebuggable(TastyApplication.getContext())){
            Log.d(tag,message);
        }
    }

}
