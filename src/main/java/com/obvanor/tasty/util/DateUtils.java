/*
 * Holds shared SimpleDateFormat instances, several of them under more than one name, and formats
 * epoch milliseconds with them.
 */
package com.obvanor.tasty.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats (device time zone) and formatting of epoch milliseconds.
 */
public class DateUtils {

    /** Day as digits, e.g. 20160315, the form of the orders' serviceDay. */
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * dayFormat and compactFormat are the same object as DAY_FORMAT, so all three give text such
     * as 20160315.
     */
    public static final SimpleDateFormat dayFormat = DAY_FORMAT;
    public static final SimpleDateFormat compactFormat = DAY_FORMAT;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * FORMAT_TIME and TIME_FORMAT are the same HH:mm object as timeFormat, giving text such as
     * 14:05.
     */
    public static final SimpleDateFormat FORMAT_TIME = timeFormat;
    public static final SimpleDateFormat TIME_FORMAT = timeFormat;
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public static String format(long millis, SimpleDateFormat format) {
        // These are shared static SimpleDateFormat objects, which Java does not make thread-safe,
        // so each should be used from one thread at a time.
        return format.format(millis);
    }

    public static String formatDate(long millis, SimpleDateFormat format) {
        // Does exactly the same as format.
        return format.format(millis);
    }
}
