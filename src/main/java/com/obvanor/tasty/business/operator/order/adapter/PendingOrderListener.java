/*
 * Callbacks from PendingOrderAdapter: retry and load-more receive the load-more layout, and order
 * clicks from a timed-out order report onTimeOut.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;

public interface PendingOrderListener {

    void onRetry(StateFrameLayout stateLayout);

    void onPhoneContact(PendingOrderDto dto);

    void onDeliver(PendingOrderDto dto);

    void onLoadMore(StateFrameLayout stateLayout);

    void onItemClick(PendingOrderDto dto, int position);

    void onTimeOut(PendingOrderDto dto);
}
