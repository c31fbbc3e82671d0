package com.obvanor.tasty.business.customer.message.date;

import android.content.Context;

import com.obvanor.tasty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a timestamp in epoch milliseconds into a relative label, or a plain date once it is older
 * than 23 hours.
 */
public class TimeFormatter {

    /**
     * SimpleDateFormat is not thread-safe; this shared instance assumes calls from one thread
     * only.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String formatTime(final long time, final Context context) {
        final long diff = System.currentTimeMillis() - time;
        // Future timestamps are shown as the same label as very recent ones.
        if (diff <= 0) {
            return context.getString(R.string.date_type_0);
        }

        if (diff <= 5 * 1000) {
            return context.getString(R.string.date_type_0);
        }

        // Up to 59 minutes, rounded up: 61 seconds displays as 2 minutes.
        if (diff <= (1 * 60 * 60 - 60) * 1000) {
            final int minutes = (int) (Math.ceil(((float) diff) / 60 / 1000));
            return String.format(Locale.getDefault(), context.getString(R.string.date_type_1), minutes);
        }

        if (diff <= 23 * 60 * 60 * 1000) {
            // Rounded up, so 1 hour 1 minute displays as 2 hours; the range ends at 23 hours.
            final int hours = (int) (Math.ceil(((float) diff) / 60 / 60 / 1000));
            return String.format(Locale.getDefault(), context.getString(R.string.date_type_2), hours);
        }

        return dateFormat.format(new Date(time));
    }
}
