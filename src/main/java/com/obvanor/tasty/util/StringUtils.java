/*
 * A stateless set of static helpers, most of them small groups of synonyms that delegate to one
 * implementation. Parsers return a caller-given default instead of throwing, and money is passed
 * as integer fen and shown as yuan. The span builders return styled text for TextViews. The
 * precompiled patterns drive format highlighting, picture-size parsing and IPv4 checks.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import com.obvanor.tasty.R;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, number parsing with a default, money text, coloured spans,
 * sizes read from picture names, Base64 and hashes.
 */
public class StringUtils {

    /**
     * Matches one specifier such as %s, %2$d, %-5.2f or %%. Group 1 is the explicit index with its
     * '$', such as "2$".
     */
    private static final Pattern FORMAT_SPEC = Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?[a-zA-Z%]");
    /**
     * Width and height joined by x, X or *, for example 750x300 or 750*300.
     */
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[xX*](\\d+)");
    /**
     * Four dotted parts, each from 0 to 255 with no leading zero, so a part of 256 or 01 fails.
     */
    private static final Pattern IP = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Sunday sits at index 0; getWeekName shifts Calendar weekdays into this order.
     */
    private static final int[] WEEK_NAMES = {R.string.operator_model_sunday, R.string.operator_model_monday,
            R.string.operator_model_tuesday, R.string.operator_model_wednesday, R.string.operator_model_thursday,
            R.string.operator_model_friday, R.string.operator_model_saturday};

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        // Unlike isEmpty, text made only of spaces or control characters counts as blank, because
        // trim drops every char up to U+0020.
        return s == null || s.toString().trim().length() == 0;
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    // ---- numbers: the default is returned for null, empty or malformed text ----

    public static long parseNumber(String s, long def) {
        // Any failure gives def: null (trim throws), empty text, a sign or digit error, or a value
        // outside long's range. Surrounding spaces are allowed.
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * toLong, parseLong and valueOrDefault are the same call as parseNumber.
     */
    public static long toLong(String s, long def) {
        return parseNumber(s, def);
    }

    public static long parseLong(String s, long def) {
        return parseNumber(s, def);
    }

    public static long valueOrDefault(String s, long def) {
        return parseNumber(s, def);
    }

    public static int parseInt(String s, int def) {
        // Same rules as parseNumber, with int's narrower range, so "3000000000" gives def.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int toInt(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static double toDouble(String s, double def) {
        // Double.parseDouble also accepts forms like "1e3", "NaN" or "2f", so these do not fall
        // back to def.
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Decimal text times scale, e.g. ("12.5", 100) gives 1250 (yuan to fen).
     */
    public static int toScaledInt(String s, int scale, int def) {
        try {
            // intValue drops any fraction toward zero, so ("12.345", 100) gives 1234.
            return new BigDecimal(s.trim()).multiply(BigDecimal.valueOf(scale)).intValue();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * "HH:mm" to minutes of the day, -1 when malformed.
     */
    public static int toMinutes(String time) {
        // Null becomes no parts and so -1. split drops trailing empty parts, so "8:" has one part
        // and "8:30:00" has three, and both give -1.
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        int h = parseInt(parts[0], -1);
        int m = parseInt(parts[1], -1);
        // Hours have no upper bound: "08:05" gives 485 and "25:10" gives 1510.
        return h < 0 || m < 0 || m > 59 ? -1 : h * 60 + m;
    }

    // ---- money: amounts in fen shown as yuan with two decimals ----

    public static String formatPrice(int fen) {
        // fen is the unscaled value at scale 2, so 1250 gives "12.50", 5 gives "0.05" and -5 gives
        // "-0.05".
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /**
     * formatMoney and formatFee are formatPrice under other names.
     */
    public static String formatMoney(int fen) {
        return formatPrice(fen);
    }

    public static String formatFee(int fen) {
        return formatPrice(fen);
    }

    // ---- lengths ----

    public static int getLength(String s) {
        return s == null ? 0 : s.length();
    }

    /**
     * Display width: a character outside ASCII (e.g. Chinese) counts 2, others 1.
     */
    public static int getCharWidth(String s) {
        int width = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            // This counts UTF-16 units, so "ab中" gives 4 and an emoji stored as a surrogate pair
            // gives 4.
            width += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    public static int getWidth(String s) {
        return getCharWidth(s);
    }

    public static int getByteLength(String s) {
        // UTF-8 length: 1 byte for ASCII, 3 for most Chinese characters, 4 for a surrogate pair.
        return s == null ? 0 : s.getBytes(Charset.forName("UTF-8")).length;
    }

    public static boolean containsEmoji(String s) {
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            // True for any surrogate half, meaning any character above U+FFFF, and for the symbol
            // and dingbat range U+2600 to U+27BF.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidIp(String ip) {
        // Null gives false; matches() needs the whole string to be the address, with nothing
        // around it.
        return ip != null && IP.matcher(ip).matches();
    }

    public static String getWeekName(Context context, int calendarWeekday) {
        // Calendar.DAY_OF_WEEK runs from SUNDAY 1 to SATURDAY 7. For example, 1 gives (1+6)%7 = 0,
        // Sunday, and 7 gives 6, Saturday; 0 wraps to Saturday.
        return context.getString(WEEK_NAMES[(calendarWeekday + 6) % 7]);
    }

    public static String getWeekDayName(Context context, int calendarWeekday) {
        return getWeekName(context, calendarWeekday);
    }

    // ---- coloured text ----

    /**
     * Formats like String.format and shows each formatted argument in the given colour.
     */
    public static SpannableStringBuilder highlight(String format, int color, Object... args) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher m = FORMAT_SPEC.matcher(format);
        int last = 0;
        int next = 0;
        // Specifiers are walked left to right. The literal text between them is copied uncoloured,
        // so only the formatted arguments get the colour.
        while (m.find()) {
            builder.append(format, last, m.start());
            last = m.end();
            String spec = m.group();
            // %% and %n produce text but use no argument and get no colour.
            if (spec.equals("%%")) {
                builder.append('%');
                continue;
            }
            if (spec.equals("%n")) {
                builder.append('\n');
                continue;
            }
            // An explicit index picks its argument without moving the running counter. For
            // example, ("%2$s-%s", c, "a", "b") yields "b-a". Too few args throws
            // ArrayIndexOutOfBoundsException.
            Object arg = m.group(1) != null ? args[Integer.parseInt(m.group(1).replace("$", "")) - 1] : args[next++];
            int start = builder.length();
            // With its index stripped, each specifier is formatted alone against its single
            // argument, and the default locale sets digit and decimal marks.
            builder.append(String.format(Locale.getDefault(), spec.replaceFirst("\\d+\\$", ""), arg));
            // EXCLUSIVE_EXCLUSIVE stops text appended next from taking on this argument's colour.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Adds the literal tail after the last specifier.
        return builder.append(format, last, format.length());
    }

    /**
     * This and the next two methods are the format highlight under other names.
     */
    public static SpannableStringBuilder formatWithColor(String format, int color, Object... args) {
        return highlight(format, color, args);
    }

    public static SpannableStringBuilder formatColored(String format, int color, Object... args) {
        return highlight(format, color, args);
    }

    public static SpannableStringBuilder formatHighlight(String format, int color, Object... args) {
        return highlight(format, color, args);
    }

    /**
     * params[0] is the format, the rest its arguments; returns plain text for the dialog title.
     */
    public static String format(int color, Object... params) {
        // toString keeps only the characters, so the colour spans do not survive. params[0] must
        // be a String.
        return highlight((String) params[0], color, Arrays.copyOfRange(params, 1, params.length)).toString();
    }

    /**
     * Every occurrence of keywords[i] in text gets colors[i]; bold[i] also makes it bold.
     */
    public static SpannableStringBuilder highlight(String text, int[] colors, boolean[] bold, String[] keywords) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // colors, bold and keywords are parallel arrays; colors and bold need at least
        // keywords.length entries.
        for (int i = 0; i < keywords.length; i++) {
            // Empty keywords must be skipped: indexOf("") matches at from itself, so to would
            // equal from and the loop would never end.
            if (isEmpty(keywords[i])) {
                continue;
            }
            int from = text.indexOf(keywords[i]);
            while (from >= 0) {
                int to = from + keywords[i].length();
                builder.setSpan(new ForegroundColorSpan(colors[i]), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold[i]) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching from the match end gives non-overlapping hits, so "aa" in "aaa" is
                // coloured once, at 0.
                from = text.indexOf(keywords[i], to);
            }
        }
        return builder;
    }

    /**
     * text[start, end) shown at textSize px in the colour given as "#rrggbb".
     */
    public static Spanned highlight(String text, int textSize, int start, int end, String color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start and end must fall within text, with start no greater than end, or setSpan throws.
        builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color.parseColor throws IllegalArgumentException on an unknown colour string.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // ---- picture sizes written in the picture name, e.g. "a1b2_750x300.jpg" ----

    /**
     * Puts width and height into size[0], size[1]; both 0 and false when the name has none.
     */
    public static boolean parseImageSize(String name, int[] size) {
        // The values are cleared first, so a name with no size, or null, leaves 0, 0.
        size[0] = 0;
        size[1] = 0;
        if (name == null) {
            return false;
        }
        Matcher m = IMAGE_SIZE.matcher(name);
        // The last match wins, so "img_100x100_750x300.jpg" gives 750, 300.
        while (m.find()) {
            size[0] = parseInt(m.group(1), 0);
            size[1] = parseInt(m.group(2), 0);
        }
        // A zero or an over-long number in the last match gives false while the other value stays
        // set; for example, "0x300" leaves 0, 300.
        return size[0] > 0 && size[1] > 0;
    }

    /**
     * readImageSize, getImageSize and checkImageSize all run parseImageSize unchanged.
     */
    public static boolean readImageSize(String name, int[] size) {
        return parseImageSize(name, size);
    }

    public static boolean getImageSize(String name, int[] size) {
        return parseImageSize(name, size);
    }

    public static boolean checkImageSize(String name, int[] size) {
        return parseImageSize(name, size);
    }

    // ---- encodings ----

    public static String encode(String s, String charset) {
        // URLEncoder turns spaces into '+', so "a b" gives "a+b". An unknown charset name, or null
        // text, returns s unchanged.
        try {
            return URLEncoder.encode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }

    public static String toBase64(byte[] data) {
        // NO_WRAP yields one line, without the line break Base64 otherwise adds every 76
        // characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String s) {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        return Base64.decode(s, Base64.NO_WRAP);
    }

    /**
     * MD5 of data as hex, upper or lower case.
     */
    public static String hash(byte[] data, boolean upperCase) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff. The padding to
                // two digits makes the result always 32 characters.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
