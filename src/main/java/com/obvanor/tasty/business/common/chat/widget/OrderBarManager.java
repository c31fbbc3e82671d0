/*
 * Fills a caller-supplied LinearLayout with three text views and keeps it hidden until a load
 * returns an order. Loading goes through an ApiTask that calls back onSuccess or onError; a
 * success takes the first order of the list, replaces any running CountdownHandler with one built
 * from that order, and shows or hides the bar. Countdown callbacks write their seconds into the
 * label and remaining texts through TimeFormatter. The owner calls ensureLoaded or loadOrders to
 * fetch and stopCountdown when leaving.
 */
package com.obvanor.tasty.business.common.chat.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.operatororder.countdown.CountdownHandler;
import com.obvanor.tasty.business.operator.operatororder.countdown.CountdownListener;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.operatororder.countdown.TimeFormatter;
import com.obvanor.tasty.entity.im.IMOrderDto;

import java.util.List;

/**
 * Bar above the chat list showing the first order in progress between the store and this chat's
 * user (getInProgressOrders), with its countdown; a tap reports the order. Hidden while there is
 * none.
 */
public class OrderBarManager implements TaskListener, CountdownListener, View.OnClickListener {
    /**
     * Must be a LinearLayout; the constructor casts the given view and fails on any other type.
     */
    private final LinearLayout bar;
    private final long chatId;
    private final long orderId;
    private final OrderBarListener listener;
    private final TextView orderText;
    private final TextView labelText;
    private final TextView remainingText;
    private CountdownHandler countdown;
    private IMOrderDto order;
    /**
     * Set by the first success and never cleared; onError leaves it false, so ensureLoaded keeps
     * retrying until a load succeeds.
     */
    private boolean loaded;

    public OrderBarManager(View bar, long chatId, long orderId, OrderBarListener listener) {
        this.bar = (LinearLayout) bar;
        this.chatId = chatId;
        this.orderId = orderId;
        this.listener = listener;
        this.bar.setOrientation(LinearLayout.HORIZONTAL);
        this.bar.setGravity(Gravity.CENTER_VERTICAL);
        orderText = new TextView(bar.getContext());
        labelText = new TextView(bar.getContext());
        remainingText = new TextView(bar.getContext());
        // Weight 1 lets the order text take the free width, pushing the two countdown texts to the
        // right.
        this.bar.addView(orderText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        this.bar.addView(labelText);
        this.bar.addView(remainingText);
        bar.setOnClickListener(this);
        bar.setVisibility(View.GONE);
    }

    /** Loads once; later calls only retry after a failed load. */
    public void ensureLoaded() {
        if (!loaded) {
            loadOrders();
        }
    }

    /**
     * Each call starts a new request; nothing stops two overlapping loads, and whichever answers
     * last decides the bar.
     */
    public void loadOrders() {
        new ApiTask(this).execute(RequestFactory.getInProgressOrders(chatId, orderId));
    }

    public void stopCountdown() {
        if (countdown != null) {
            countdown.stop();
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        loaded = true;
        // The old countdown is stopped before order is replaced, so it cannot write into the texts
        // the new order uses.
        stopCountdown();
        // Anything other than a non-empty List gives null and hides the bar; only element 0 is
        // shown.
        order = data instanceof List && !((List) data).isEmpty() ? (IMOrderDto) ((List) data).get(0) : null;
        boolean shown = order != null;
        if (shown) {
            // For orderNo 1024 with a null dishName this shows "#1024" followed by two spaces.
            orderText.setText("#" + order.orderNo + "  " + (order.dishName == null ? "" : order.dishName));
            // The texts are cleared so the new countdown's first tick fills them, not the previous
            // order's values.
            labelText.setText(null);
            remainingText.setText(null);
            OrderDetailParams params = new OrderDetailParams();
            params.setOrderNo(order.orderNo).setStatus(order.status).setRemainTime(order.remainTime)
                    .setDeliveryTime(order.deliveryTime).setCreateTime(order.createTime)
                    .setStoreConfirmTime(order.storeConfirmTime).setTimeOut(order.timeOut);
            countdown = new CountdownHandler(this, params);
            countdown.start();
        }
        // The bar and the listener change only when visibility really flips, so a reload that
        // keeps the bar shown fires no callback.
        if (shown != (bar.getVisibility() == View.VISIBLE)) {
            bar.setVisibility(shown ? View.VISIBLE : View.GONE);
            listener.onOrderBarVisibilityChange(shown);
        }
    }

    @Override
    public void onError(ApiResult result) {
    }

    /**
     * Each countdown callback passes its seconds and timeout flag to a TimeFormatter binder that
     * writes the label and remaining texts.
     */
    @Override
    public void onStartCountdown(long seconds, boolean timeout) {
        TimeFormatter.bindAcceptCountdown(seconds, (int) seconds, timeout, labelText, remainingText);
    }

    @Override
    public void onDoneCountdown(long seconds, boolean timeout) {
        TimeFormatter.bindPendingCountdown(seconds, timeout, labelText, remainingText);
    }

    @Override
    public void onPendingCountdown(long seconds, boolean timeout) {
        TimeFormatter.bindConfirmCountdown(seconds, timeout, labelText, remainingText);
    }

    @Override
    public void onClick(View v) {
        // A tap before any order has loaded, or after one disappears, does nothing.
        if (order != null) {
            listener.onOrderClick(order);
        }
    }
}
