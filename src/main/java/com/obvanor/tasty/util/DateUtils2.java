/*
 * Formats and parses dates through one shared SimpleDateFormat whose pattern is rewritten on every
 * call. formatNow and formatMillis build a Date and hand it to formatDate. Every method that
 * touches the formatter is static synchronized, so setting the pattern and the format or parse
 * that follows it run as one step.
 */
package com.obvanor.tasty.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils2 {
    
    private static final SimpleDateFormat formatter = 
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", 
                    Locale.getDefault());
    
    public static String formatNow(String format) {
        GregorianCalendar c = new GregorianCalendar();
        return formatDate(format, c.getTime());
    }
    
    public static String formatMillis(String format, long millis) {
        return formatDate(format, new Date(millis));
    }
    
    public static synchronized String formatDate(String format, Date date) {
        formatter.applyLocalizedPattern(format);
        return formatter.format(date);
    }
    
    /**
     * 返回日期所在星期，星期天为0，星期六为6
     * @param day 日期，格式 yyyyMMdd
     */
    public static synchronized int getWeekdayIndex(String day) {
        Calendar calendar = Calendar.getInstance();
        formatter.applyLocalizedPattern("yyyyMMdd");
        try {
            // If the text does not parse, the calendar keeps the current time, so today's weekday
            // is returned.
            calendar.setTime(formatter.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // SUNDAY = 1; MONDAY = 2; TUESDAY = 3; 
        // WEDNESDAY = 4; THURSDAY = 5; FRIDAY = 6; SATURDAY = 7;
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    
}
