/*
 * Maps order-timer types onto TimeUtils levels. formatOrderTime sends type 1 to the exact level
 * and every other type to minutes, while formatCountDown passes type through unchanged as the
 * level.
 */
package com.obvanor.tasty.util;

/**
 * Texts of the order timers (TimeTextView), from seconds; see TimeUtils for the levels.
 */
public class TimeFormatter {

    /**
     * type 1: under five minutes left, exact to the second; other types in minutes.
     */
    public static String formatOrderTime(long seconds, int type, boolean countDown) {
        return TimeUtils.formatDuration(seconds, type == 1 ? 1 : 2, countDown);
    }

    public static String formatCountDown(long seconds, int type) {
        return TimeUtils.formatDuration(seconds, type, true);
    }

    public static String formatCountUp(long seconds) {
        return TimeUtils.formatSeconds(seconds);
    }
}
