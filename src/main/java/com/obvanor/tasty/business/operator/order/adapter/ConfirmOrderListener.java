/*
 * Callbacks from ConfirmOrderAdapter: retry and load-more receive the load-more layout, and the
 * order callbacks receive the clicked view's tagged order.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;

public interface ConfirmOrderListener {

    void onRetry(StateFrameLayout stateLayout);

    void onLoadMore(StateFrameLayout stateLayout);

    void onItemClick(ConfirmOrderDto dto, int position);

    void onPhoneContact(ConfirmOrderDto dto);

    void onDeliveryFinish(ConfirmOrderDto dto, int position);
}
