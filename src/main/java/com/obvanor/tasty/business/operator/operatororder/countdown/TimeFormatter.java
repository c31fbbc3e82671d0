/*
 * Formats order countdown values as Chinese text and binds them to a pair of label and value
 * TextViews. The three bind methods share one pattern. A negative value picks an overdue label by
 * the timeout flag and always uses the red warning colour. A non-negative value shows a
 * remaining-time label and turns red only below a threshold, which also lowers the level passed to
 * TimeUtils.formatDuration from 2 to 1.
 */
package com.obvanor.tasty.business.operator.operatororder.countdown;

import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.TimeUtils;

public class TimeFormatter {

    /**
     * Splits millis into hours, minutes and seconds. Under an hour with leftover seconds, or at
     * zero, the minutes round up: 90,000 gives minute 1 and second 30, so "2分钟", and 0 gives
     * "1分钟". Otherwise the seconds are dropped, so 3,630,000 gives "60分钟".
     */
    public static String formatMinutes(long millis) {
        long hour = millis / 1000 / 60 / 60;
        long minute = millis / 1000 / 60 % 60;
        long second = millis / 1000 % 60;

        if ((second != 0 && hour == 0) || (second == 0 && hour == 0 && minute == 0))
            return (minute + 1) + "分钟";
        else
            return hour * 60 + minute + "分钟";
    }

    public static String formatHours(long millis) {
        // Truncates to whole hours; 5,400,000 gives "1小时".
        long hour = millis / 1000 / 60 / 60;
        return hour + "小时";
    }
    public static String formatDays(long millis) {
        // Truncates to whole days; anything under 86,400,000 gives "0天".
        long day = millis / 1000 / 60 / 60 / 24;
        return day + "天";
    }

    /**
     * The overdue display uses the absolute value of seconds, not millis. The threshold test on
     * the non-negative side compares millis with 60.
     */
    public static void bindAcceptCountdown(long millis, int seconds, boolean timeout, TextView viewLabel, TextView viewRemaining) {
        if (millis < 0) {
            if (timeout) {
                viewLabel.setText(viewLabel.getResources().getText(R.string.auto_cancel_timeout));
            } else {
                viewLabel.setText(viewLabel.getResources().getText(R.string.accept_soon_timeout));
            }
            viewLabel.setTextColor(0xffD80001);
            viewRemaining.setTextColor(0xffD80001);
            viewRemaining.setText(TimeUtils.formatSeconds(Math.abs(seconds)));

        } else {
            viewLabel.setText(viewLabel.getResources().getText(R.string.accept_soon));
            int level = 2;
            // Below 60 the text turns red and the duration is formatted at level 1.
            if (millis < 60) {
                viewLabel.setTextColor(0xffD80001);
                viewRemaining.setTextColor(0xffD80001);

                level = 1;
            } else {
                viewLabel.setTextColor(0xff000000);
                viewRemaining.setTextColor(0xff000000);
            }

            viewRemaining.setText(TimeUtils.formatDuration(millis, level));
        }
    }

    public static void bindConfirmCountdown(long millis, boolean timeout, TextView viewLabel, TextView viewRemaining) {
        if (millis < 0) {
            if (timeout) {
                viewLabel.setText(viewLabel.getResources().getText(R.string.auto_confirm_timeout));
            } else {
                viewLabel.setText(viewLabel.getResources().getText(R.string.deliver_time_out));
            }
            viewLabel.setTextColor(0xffD80001);
            viewRemaining.setTextColor(0xffD80001);

            // Overdue by less than 5 * 60 uses level 1, otherwise level 2. The last argument is
            // false for overdue values and true for remaining time.
            if (-millis < 5 * 60) {
                viewRemaining.setText(TimeUtils.formatDuration(-millis, 1, false));
            } else {
                viewRemaining.setText(TimeUtils.formatDuration(-millis, 2, false));
            }
        } else {
            viewLabel.setText(viewLabel.getResources().getText(R.string.remain_time));
            if (millis < 5 * 60) {
                viewLabel.setTextColor(0xffD80001);
                viewRemaining.setTextColor(0xffD80001);

                viewRemaining.setText(TimeUtils.formatDuration(millis, 1, true));
            } else {
                viewLabel.setTextColor(0xff000000);
                viewRemaining.setTextColor(0xff000000);

                viewRemaining.setText(TimeUtils.formatDuration(millis, 2, true));
            }
        }
    }

    /**
     * Same layout as bindConfirmCountdown, with the auto-pending label for a timed-out order. The
     * overdue level is chosen inline with the same 5 * 60 cutoff.
     */
    public static void bindPendingCountdown(long millis, boolean timeout, TextView viewLabel, TextView viewRemaining) {
        if (millis < 0) {
            if (timeout) {
                viewLabel.setText(viewLabel.getResources().getText(R.string.auto_pending_timeout));
            } else {
                viewLabel.setText(viewLabel.getResources().getText(R.string.deliver_time_out));
            }
            viewLabel.setTextColor(0xffD80001);
            viewRemaining.setTextColor(0xffD80001);
            viewRemaining.setText(TimeUtils.formatDuration(-millis, -millis >=5 * 60 ? 2 : 1, false));

        } else {
            viewLabel.setText(viewLabel.getResources().getText(R.string.remain_time));
            int level = 2;
            if (millis < 5 * 60) {
                viewLabel.setTextColor(0xffD80001);
                viewRemaining.setTextColor(0xffD80001);

                level = 1;
            } else {
                viewLabel.setTextColor(0xff000000);
                viewRemaining.setTextColor(0xff000000);
            }

            viewRemaining.setText(TimeUtils.formatDuration(millis, level, true));
        }
    }

}
