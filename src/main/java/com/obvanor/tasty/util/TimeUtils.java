/*
 * formatSeconds builds the exact text. formatDuration uses it for level 1 and otherwise shows
 * whole minutes, rounding time left up and time passed down. The two-argument form treats the time
 * as left.
 */
package com.obvanor.tasty.util;

/**
 * Order countdown texts from a number of seconds. Level 1 is exact to the second (e.g. 4分05秒),
 * level 2 counts whole minutes (e.g. 1小时5分钟).
 */
public class TimeUtils {

    /**
     * Exact time, e.g. 65 gives 1分05秒, 3725 gives 1小时2分05秒.
     */
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600;
        // Minutes within the hour: 3725 gives 62 % 60 = 2.
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format("%d小时%d分%02d秒", h, m, s);
        }
        // Zero minutes falls back to bare seconds, so 5 gives 5秒.
        return m > 0 ? String.format("%d分%02d秒", m, s) : s + "秒";
    }

    public static String formatDuration(long seconds, int level) {
        return formatDuration(seconds, level, true);
    }

    /**
     * remaining: time still left, whose part of a minute counts as a whole one; otherwise time
     * already over, whose part of a minute is dropped.
     */
    public static String formatDuration(long seconds, int level, boolean remaining) {
        if (level == 1) {
            return formatSeconds(seconds);
        }
        // Remaining 61 s gives (61+59)/60 = 2 minutes, while elapsed 61 s gives 1. Remaining 3599
        // s gives 60, shown as 1小时0分钟.
        long minutes = remaining ? (seconds + 59) / 60 : seconds / 60;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }
}
