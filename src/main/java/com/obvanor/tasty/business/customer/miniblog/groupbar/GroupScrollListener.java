/*
 * One scroll listener is shared by the group strip and the store list. Strip scrolls refresh the
 * edge hints and, unless GroupBar is scrolling silently, are forwarded as onScrolledBy. Scrolls of
 * any other list update the state bar.
 */
package com.obvanor.tasty.business.customer.miniblog.groupbar;

import android.support.v7.widget.RecyclerView;

public class GroupScrollListener extends RecyclerView.OnScrollListener {

    final GroupBar owner;

    GroupScrollListener(GroupBar bar) {
        owner = bar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView == owner.groupRecycler) {
            owner.updateEdgeVisibility();
            if (owner.scrollSyncing) {
                owner.listener.onScrolledBy(dx, dy);
            }
        } else {
            owner.updateStateBar(recyclerView);
        }
    }
}
