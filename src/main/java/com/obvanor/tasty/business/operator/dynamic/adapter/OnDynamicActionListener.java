/*
 * Callbacks through which the news adapter asks its host to fetch the next page, passing the
 * footer layout and the item tagged on it.
 */
package com.obvanor.tasty.business.operator.dynamic.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.storecard.DynamicDto;

public interface OnDynamicActionListener {

    void onLoadMore(StateFrameLayout container, DynamicDto extra);

    void onRetry(StateFrameLayout container, DynamicDto extra);
}
