package com.obvanor.tasty.business.customer.nearby.holder;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.store.operator.OperatorDto;

/**
 * Callbacks OperatorViewHolder uses: canToggleLike gates the like flip, and the others report card
 * clicks plus the load-more row's bind and retry.
 */
public interface OperatorActionListener {
    boolean canToggleLike(OperatorDto item);
    void onOperatorClick(OperatorDto item);
    void onLoadMoreRequested(StateFrameLayout loadMoreLayout);
    void onLoadMoreRetry(StateFrameLayout loadMoreLayout);
}
