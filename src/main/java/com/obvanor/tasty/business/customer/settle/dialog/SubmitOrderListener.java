/*
 * Outcome of SubmitOrderDialog. Each callback gets the dialog, which is still showing, and a
 * failure carries a message and a detail message that are the same text for API errors.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import com.obvanor.tasty.entity.order.ordering.OrderingDto;

/**
 * 提交订单监听器
 */
public interface SubmitOrderListener {
    void onOrderSubmitted(SubmitOrderDialog dialog, OrderingDto orderingDto);

    void onOrderFailed(SubmitOrderDialog dialog, String message, String detailMessage);
}
