/*
 * Watches the group strip of a store header holder: every scroll refreshes its edge hints, and
 * only while scrollDispatchEnabled is set is it also forwarded to the listener.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import android.support.v7.widget.RecyclerView;

class StoreDishScrollListener extends RecyclerView.OnScrollListener {
    final StoreDishViewHolder holder;

    StoreDishScrollListener(StoreDishViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The hints are refreshed for every scroll, including those started by scrollGroupBy.
        holder.updateEdgeIndicators();
        // scrolls made by scrollGroupBy are not reported back
        if(holder.scrollDispatchEnabled){
            holder.listener.onScrollBy(dx, dy);
        }
    }
}
