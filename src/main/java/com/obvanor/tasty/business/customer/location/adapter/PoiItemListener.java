/*
 * Callbacks from PoiAdapter: a row clicked, a row bound at a position, the load-more footer shown,
 * and its retry tapped.
 */
package com.obvanor.tasty.business.customer.location.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.amap.api.services.core.PoiItem;

public interface PoiItemListener {

    void onPoiItemClick(PoiItem item, boolean fromSearch);

    void onItemBound(int position);

    void onLoadMoreShown(StateFrameLayout loadMoreLayout);

    void onLoadMoreRetry(StateFrameLayout loadMoreLayout);

}
