/*
 * Callbacks the pay history adapter raises: order and remark clicks carry the order and its list
 * index, plus footer binding and retry.
 */
package com.obvanor.tasty.business.operator.mazingpay.b.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

public interface PayHistoryListener {
    void onItemClick(PayHistoryDto2 order, int position);
    void onRemarkClick(PayHistoryDto2 order, int position);
    void onLoadMoreBound(StateFrameLayout stateLayout);

    void onStateRetry(StateFrameLayout layout);
}
