/*
 * A text view that hands its countdown to its own SecurityCodeTimer. The timer posts itself on
 * this view's message queue and reports through the listener held here. Set the duration in
 * milliseconds before calling startTimer. stopTimer cancels pending ticks and fires onFinish.
 */
package com.obvanor.tasty.widget.securitycodebutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SecurityCodeButton extends TextView {
    private final SecurityCodeTimer timer = new SecurityCodeTimer(this);
    /**
     * Package-visible so the timer can read it on each tick and on stop; it may be null.
     */
    OnTimeListener timeListener;

    public SecurityCodeButton(Context context) {
        super(context);
    }

    public SecurityCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SecurityCodeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startTimer() {
        this.timer.start();
    }

    public void stopTimer() {
        this.timer.stop();
    }

    public void setDuration(long duration) {
        this.timer.setDuration(duration);
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.timeListener = listener;
    }
}
