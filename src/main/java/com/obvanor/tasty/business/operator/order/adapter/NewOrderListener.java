/*
 * Callbacks from NewOrderAdapter: retry and load-more receive the load-more layout. Order clicks
 * choose among onTimeOut, onBack, onAccept and onItemClick by the order's timeOut and isBack
 * fields.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;

public interface NewOrderListener {

    void onRetry(StateFrameLayout stateLayout);

    void onLoadMore(StateFrameLayout stateLayout);

    void onItemClick(NewOrderDto dto, int position);

    void onAccept(NewOrderDto dto, int position);

    void onBack(NewOrderDto dto, int position);

    void onTimeOut(NewOrderDto dto, int position);

    void onPhoneContact(NewOrderDto dto);
}
