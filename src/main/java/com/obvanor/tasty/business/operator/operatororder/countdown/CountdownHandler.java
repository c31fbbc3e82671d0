/*
 * Drives the order countdowns by sending itself message 1 once a second. Each tick lowers the
 * remaining count in the shared order params and reports it to the listener for the current
 * status. start begins the loop, stop removes the pending tick, and updateState changes which
 * branch later ticks take. Once set, the timedOut flag is never cleared here.
 */
package com.obvanor.tasty.business.operator.operatororder.countdown;

import android.os.Handler;
import android.os.Message;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.operator.orderstatus.OrderStatus;
import com.obvanor.tasty.util.StringUtils;

public class CountdownHandler extends Handler {
    private OrderDetailParams state;
    private CountdownListener listener;

    public CountdownHandler(CountdownListener listener, OrderDetailParams state) {
        this.listener = listener;
        this.state = state;
    }

    public void start() {
        sendEmptyMessage(1);
    }

    public void updateState(int status) {
        if (state != null) {
            state.setStatus(status);
        }
    }

    public void stop() {
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        // Returning here without rescheduling ends the loop.
        if (state == null) {
            return;
        }

        state.remaining--;
        switch (OrderStatus.fromCode(state.status)) {
            case ORDER_START:
                // Only the tick that reaches exactly zero triggers this, so remaining jumps to
                // -180 once and keeps falling from there.
                if (state.remaining == 0) {
                    // 仅第一次
                    state.remaining -= 180; // 多计时3分钟
                }
                if (!state.timedOut) {
                    // Timed out once overdue seconds reach the order's span (endTime minus
                    // startTime, divided by 1000) plus the auto-cancel setting, with 600 passed as
                    // the default. Example: a span of 1,200,000 gives 1200 + 600, so timedOut
                    // turns true when remaining reaches -1800.
                    state.timedOut = -state.remaining >= (state.endTime - state.startTime) / 1000 + StringUtils.valueOrDefault(TastyApplication.getAutoCancelPendingTime(), 600);
                }

                if (listener != null) {
                    listener.onStartCountdown(state.remaining, state.timedOut);
                }

                break;

            case ORDER_DONE:
                if (!state.timedOut) {
                    // Timed out once overdue seconds reach the auto-deliver setting, with 7200
                    // passed as the default.
                    state.timedOut = -state.remaining >= StringUtils.valueOrDefault(TastyApplication.getAutoDeliverOrderTime(), 7200);
                }
                // 制作完成
                if (listener != null) {
                    listener.onDoneCountdown(state.remaining, state.timedOut);
                }

                break;

            case ORDER_PENDING:
                // 待处理
                if (listener != null && StringUtils.isBlank(state.pendingReason)) {
                    listener.onPendingCountdown(state.remaining, state.timedOut);
                }

                break;
        }

        // Reached for every status, including those with no case, so the ticks go on until stop is
        // called.
        sendEmptyMessageDelayed(1, 1000);
    }

}
