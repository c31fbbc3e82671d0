/*
 * Callback an adapter fires when its load-more footer row is bound, to ask for the next page.
 */
package com.obvanor.tasty.business.operator.storerevenue.adapter;

public interface OnLoadMoreListener {
    void loadMore();
}
