/*
 * Callbacks that CompleteOrderAdapter sends out: the footer shown or retried, and comment, phone
 * and row clicks on an order, with its list position where given.
 */
package com.obvanor.tasty.business.operator.complete.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderDto;

public interface CompleteOrderListener {
    void onLoadMoreShown(StateFrameLayout loadMoreLayout);

    void onCommentClick(CompleteOrderDto order, int position);

    void onPhoneClick(CompleteOrderDto order);

    void onLoadMoreRetry(StateFrameLayout loadMoreLayout);

    void onItemClick(CompleteOrderDto order, int position);
}
