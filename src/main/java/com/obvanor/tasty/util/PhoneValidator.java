/*
 * Checks phone strings against fixed patterns: a mobile number is 11 digits starting with 1 and
 * then 3–9, a landline is 6–8 digits with an optional area code, and a hotline is 400 followed by
 * 7 digits.
 */
package com.obvanor.tasty.util;

import java.util.regex.Pattern;

public class PhoneValidator {
    private static Pattern mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");
    private static Pattern landlinePattern = Pattern.compile("^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$");
    private static Pattern hotlinePattern = Pattern.compile("^400\\d{7}$");
    private static Pattern anyPhonePattern = Pattern.compile("^(400|010|02\\d|0[3-9]\\d{2})\\d{6,8}$");

    public static boolean isMobile(String phone) {
        return mobilePattern.matcher(phone).matches();
    }

    public static boolean isLandline(String phone) {
        return landlinePattern.matcher(phone).matches();
    }

    public static boolean isHotline(String phone) {
        return hotlinePattern.matcher(phone).matches();
    }
}
