/*
 * Checks the time texts that the order and chat screens build, on a Robolectric activity that
 * supplies string resources and views. The countdown test feeds second counts to the countdown
 * TimeFormatter and reads the label and remaining views back. The timer test advances the main
 * looper so that TimeTextView ticks. The chat test offsets times from the current clock, and the
 * weekday test maps yyyyMMdd day strings to Sunday-based indexes.
 */
package com.obvanor.tasty.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.operatororder.countdown.TimeFormatter;
import com.obvanor.tasty.widget.timertextview.TimeTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

/**
 * Times as the order screens show them: countdowns of the order detail and chat order bar, the
 * ticking timers of the order lists, the chat list's relative times and the order day's weekday.
 */
public class TimeRulesTest extends AppTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own set-up activity
     * and views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView label = new TextView(activity);
    private final TextView remaining = new TextView(activity);

    @Test
    public void orderCountdownTexts() {
        TimeFormatter.bindConfirmCountdown(299, false, label, remaining);
        assertEquals("4分59秒", remaining.getText().toString());
        assertEquals(activity.getString(R.string.remain_time), label.getText().toString());
        assertEquals(0xffD80001, remaining.getCurrentTextColor());

        // 3725 s is 1 h 2 min 5 s, yet 3 minutes is expected, so the leftover part minute counts
        // up; the label keeps its earlier text and is not checked here.
        TimeFormatter.bindConfirmCountdown(3725, false, label, remaining);
        assertEquals("1小时3分钟", remaining.getText().toString());
        assertEquals(0xff000000, remaining.getCurrentTextColor());

        // 400 s overdue is 6 min 40 s, and the expected text is 6 minutes.
        TimeFormatter.bindConfirmCountdown(-400, true, label, remaining);
        assertEquals("6分钟", remaining.getText().toString());
        assertEquals(activity.getString(R.string.auto_confirm_timeout), label.getText().toString());

        TimeFormatter.bindAcceptCountdown(-30, -30, false, label, remaining);
        assertEquals("30秒", remaining.getText().toString());
        assertEquals(activity.getString(R.string.accept_soon_timeout), label.getText().toString());
    }

    @Test
    public void orderTimerTicks() {
        TimeTextView timer = new TimeTextView(activity);
        activity.setContentView(timer);
        timer.setOrderType(1);
        // 61 s shows as 2 minutes at once; after two looper seconds, 59 s remain and the text
        // turns red.
        timer.startTimer(61, true);
        assertEquals("2分钟", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("59秒", timer.getText().toString());
        assertEquals(0xffd80001, timer.getCurrentTextColor());

        timer.setOrderType(2);
        // One tick off 3599 s leaves 59 min 58 s, which is expected as 1 h 0 min.
        timer.startWithStatus(3599, 2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1小时0分钟", timer.getText().toString());
    }

    @Test
    public void chatTimesAreRelative() {
        long now = System.currentTimeMillis();
        assertEquals(activity.getString(R.string.date_type_0), format(now + 60000));
        // 61 s ago expects argument 2 and 130 min ago expects argument 3, so part units count up;
        // 48 h ago gives the plain date format.
        assertEquals(activity.getString(R.string.date_type_1, 2), format(now - 61000));
        assertEquals(activity.getString(R.string.date_type_2, 3), format(now - 130 * 60000));
        assertEquals(DateUtils.dateFormat.format(now - 48 * 3600000L), format(now - 48 * 3600000L));
    }

    /**
     * Fully qualified because the countdown TimeFormatter is already imported under the same
     * simple name.
     */
    private String format(long time) {
        return com.obvanor.tasty.business.customer.message.date.TimeFormatter.formatTime(time, activity);
    }

    @Test
    public void weekdayOfServiceDay() {
        Calendar day = Calendar.getInstance();
        // 17 March 2024 was a Sunday, giving index 0, and 15 March a Friday, giving 5; set keeps
        // the current seconds and milliseconds, which the day format drops.
        day.set(2024, Calendar.MARCH, 17, 12, 0);
        String serviceDay = DateUtils.DAY_FORMAT.format(day.getTimeInMillis());
        assertEquals("20240317", serviceDay);
        assertEquals(0, DateUtils2.getWeekdayIndex(serviceDay));
        assertEquals(5, DateUtils2.getWeekdayIndex("20240315"));
    }
}
