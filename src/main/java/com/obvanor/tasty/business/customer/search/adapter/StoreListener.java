/*
 * Callbacks from the store adapter: the paging ones get the footer's StateFrameLayout, and
 * onStoreClick gets the tapped StoreDto.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.store.details.StoreDto;

/**
 * Store Event Listener
 */
public interface StoreListener {

    void onLoadMore(StateFrameLayout stateLayout);

    void onStoreClick(StoreDto storeDto);

    void onRetry(StateFrameLayout stateLayout);
}
