/*
 * Callbacks the adapter raises to its owner: footer bound, footer retry, phone button click and
 * row click, each passing the footer layout or the clicked order.
 */
package com.obvanor.tasty.business.operator.orderlist.refunding.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;

public interface RefundingListener {
    void onLoadMore(StateFrameLayout loadingMoreView);
    void onPhoneContact(RefundOrderDto refundOrder);
    void onItemClick(RefundOrderDto refundOrder, int position);
    void onLoadMoreRetry(StateFrameLayout loadingMoreView);
}
