/*
 * Shows a per-second order timer in a text view. Each constructor starts a loop that reposts run
 * every second. A tick does work only after startTimer or startWithStatus sets the view active,
 * and stopCounting only pauses it. Order type 1 ticks through tickTimer, types 2 and 3 through
 * tickDeadline, and any other type never ticks. Both routines count down to zero, then count up,
 * reporting to the listener along the way.
 */
package com.obvanor.tasty.widget.timertextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvanor.tasty.util.TimeFormatter;

public class TimeTextView extends TextView implements Runnable {
    private long orderCancelTime;
    private long remainingTime = 0;
    private OrderTimeListener listener;
    private boolean active = false;
    private boolean countDown;
    private boolean backOrder;
    /**
     * Format type passed to formatOrderTime; it becomes 1 under five minutes of countdown and 2
     * after five minutes of counting up.
     */
    private int status;
    private int orderType ;

    public TimeTextView(Context context) {
        super(context);

        this.scheduleTick();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.scheduleTick();
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.scheduleTick();
    }

    @TargetApi(21)
    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.scheduleTick();
    }

    private String getFormattedTime(int type) {
        return TimeFormatter.formatOrderTime(this.remainingTime, type, countDown);
    }

    private void scheduleTick() {
        this.postDelayed(this, 1000);
    }

    private void tickDeadline() {
        if (this.countDown) { // 倒计时
            --this.remainingTime;
            if (this.remainingTime <= 0) {
                this.countDown = false;
                if (this.listener != null) {
                    this.listener.onStatusChanged(false, backOrder);
                }
            }

            // This check runs on every countdown tick below 300, including the tick that reaches
            // zero, so onWarning and the red colour repeat each second.
            if (this.remainingTime < 300) { // 剩小于5分钟
                this.status = 1;
                if (this.listener != null) {
                    this.listener.onWarning();
                }
                setTextColor(0xffd80001);
            }
        } else { // 正计时
            ++this.remainingTime;
            if (this.remainingTime >= 300) {
                this.status = 2;
            }

            // Only type 2 reports cancelability, and it does so again on every tick once the
            // cancel time is reached.
            if (2 == this.orderType && this.remainingTime >= this.orderCancelTime) {// 超过取消时间
                if (this.listener != null) {
                    this.listener.onStatusChanged(true, backOrder);
                }
            }
        }
        setText(getFormattedTime(this.status));
    }

    private void tickTimer() {
        if (this.countDown) { // 倒计时
            --this.remainingTime;
            if (!this.backOrder) {
                setText(getCountDownStr());
            }

            // When the countdown ends, counting up restarts from 180 rather than continuing from
            // zero as tickDeadline does.
            if (this.remainingTime <= 0) {
                // 倒计时结束
                this.remainingTime = 180;
                this.countDown = false;

                if (this.listener != null) {
                    this.listener.onStatusChanged(false, backOrder);
                }
            }
        } else { // 正计时
            ++this.remainingTime;

            if (this.remainingTime >= this.orderCancelTime) {// 超过取消时间
                if (this.listener != null) {
                    this.listener.onStatusChanged(true, backOrder);
                }
            }

            if (!this.backOrder) {
                setText(getCountUpStr());
            }
        }
    }

    /**
     * Under 60 seconds it picks type 1, red text, and an onWarning call on each call; otherwise
     * type 2 and black. For example, 45 gives type 1 and 120 gives type 2.
     */
    private String getCountDownStr() {
        int type = 1;
        if (this.remainingTime < 60) {
            type = 1;
            if (this.listener != null) {
                this.listener.onWarning();
            }
            setTextColor(0xffd80001);
        } else {
            type = 2;
            setTextColor(0xff000000);
        }

        return TimeFormatter.formatCountDown(remainingTime, type);
    }

    private String getCountUpStr() {
        return TimeFormatter.formatCountUp(remainingTime);
    }

    public void stopCounting() {
        this.active = false;
    }

    /**
     * Unlike startTimer, this sets the format status and always draws, even for backorders.
     */
    public void startWithStatus(long countDownSec, int status, boolean countDown) {
        this.countDown = countDown;
        this.status = status;
        this.active = true;
        this.remainingTime = countDownSec;
        setText(getFormattedTime(status));
    }

    /**
     * The initial value is drawn at once, except for backorders, so the text is correct before the
     * next tick.
     */
    public void startTimer(long countDownSec, boolean countDown) {
        this.countDown = countDown;
        this.active = true;
        this.remainingTime = countDownSec;
        if (!this.backOrder) {
            if (countDown) {
                setText(getCountDownStr());
            } else {
                setText(getCountUpStr());
            }
        }
    }

    @Override
    public void run() {
        // The loop reposts even when inactive, so a later start call resumes ticking without
        // rescheduling.
        if (this.active) {
            switch (this.orderType) {
                case 1:
                    tickTimer();
                    break;
                case 2:
                case 3:
                    this.tickDeadline();
                    break;
            }
        }

        this.postDelayed(this, 1000);
    }

    public void setBackOrder(boolean backOrder) {
        this.backOrder = backOrder;
    }

    public void setListener(OrderTimeListener listener) {
        this.listener = listener;
    }

    public void setOrderCancelTime(long orderCancelTime) {
        this.orderCancelTime = orderCancelTime;
    }

    public void setOrderType(int orderType){
        this.orderType = orderType ;
    }
}
