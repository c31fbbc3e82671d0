package com.obvanor.tasty.util;

/**
 * Same formats as DateUtils (DAY_FORMAT, TIME_FORMAT, format).
 */
public class DateFormatUtils extends DateUtils {
}
