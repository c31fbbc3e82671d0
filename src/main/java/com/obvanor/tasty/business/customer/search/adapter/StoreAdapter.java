/*
 * Feeds store search results into a RecyclerView and adds one load-more footer row while hasMore
 * is true. setStores loads the first page and appendStores adds later ones. Binding the footer
 * asks the StoreListener for the next page, and the footer's d callback forwards its layout to
 * onRetry. Any click on a view tagged with a StoreDto reports that store. stores, keyword and
 * hasMore drive the count, view type and binding, so change them through the notifying methods.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.search.result.StoreViewHolder;
import com.obvanor.tasty.entity.store.details.StoreDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Store Search Result Adapter
 */
public class StoreAdapter extends RecyclerView.Adapter implements am.widget.stateframelayout.h, View.OnClickListener {

    /**
     * May be null; each callback checks it, so clicks and paging requests are then dropped.
     */
    private final StoreListener listener;

    /**
     * setStores can replace this with null, and the count is then 0 regardless of hasMore.
     */
    private List<StoreDto> stores = new ArrayList<>();
    private String keyword;
    /**
     * Decides whether one extra footer row is counted after the stores.
     */
    private boolean hasMore = false; // whether there is more data

    public StoreAdapter(StoreListener listener) {
        this.listener = listener;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StoreViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 20 stores with hasMore gives 21 rows, and position 20 is the footer.
        int size = 0;
        if (stores != null) {
            size = stores.size();

            if (hasMore) size += 1; // add a foot for display Load More
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // the last item is the load-more footer (type 1) while there is more data
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

    // Click on the footer's state layout: reset it and retry loading
    @Override
    public void d(StateFrameLayout stateLayout) {
        stateLayout.c();
        if (listener != null) {
            listener.onRetry(stateLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // There is one click callback here; the view id is not checked, and only a StoreDto tag is
        // required.
        if (listener != null && v.getTag() != null && v.getTag() instanceof StoreDto) {
            StoreDto store = (StoreDto) v.getTag();
            listener.onStoreClick(store);
        }
    }

    public StoreViewHolder createHolder(ViewGroup parent, int type) {
        StoreViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 gets the shared load-more layout; any other type gets the store row layout.
        switch (type) {
            case 1: {
                View view = inflater.inflate(R.layout.item_search_loadmore, parent, false);
                holder = new StoreViewHolder(view, type, this, this);
                break;
            }

            default: {
                View view = inflater.inflate(R.layout.item_search_store, parent, false);
                holder = new StoreViewHolder(view, type, this, this);
                break;
            }
        }

        return holder;
    }

    public void bindHolder(StoreViewHolder holder, int position) {
        // Each bind of the footer shows its loading state and asks for the next page, so reaching
        // the end of the list starts the load.
        if (hasMore && position == getItemCount() - 1) {
            holder.showLoading();
            if (listener != null) {
                listener.onLoadMore(holder.getLoadMore());
            }
        }
        else {
            // Outside the footer case, position is below stores.size(), since the footer is
            // counted only while hasMore is true.
            holder.bind(stores.get(position), keyword, position);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // Every store row is bound with the keyword, so all rows are refreshed.
        notifyDataSetChanged();
    }

    public void setStores(List<StoreDto> stores, boolean hasMore) {
        // Keeps the caller's list itself; appendStores later adds into this same list.
        this.stores = stores;
        this.hasMore = hasMore;

        notifyDataSetChanged();
    }

    public void appendStores(List<StoreDto> stores, boolean hasMore) {
        if (stores == null) return;

        if (this.stores != null) {
            // Read before hasMore changes, so pos is the old last row, which is the footer when
            // there was more. Example: 20 stores plus a footer gives pos 20.
            int pos = getItemCount() - 1; // a footer (hasMore display Load More)
            this.hasMore = hasMore;

            // When paging has ended, the row at pos is reported removed before the new stores are
            // reported inserted from pos. Example: 10 new stores fill positions 20 to 29.
            if (this.stores.addAll(stores)) {
                if (!this.hasMore) {
                    notifyItemRemoved(pos);
                }
                notifyItemRangeInserted(pos, stores.size());
            } else {
                // Nothing was added: with more still to come the list is redrawn, otherwise the
                // row at pos is reported removed.
                if (this.hasMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(pos);
                }
            }
        }
        else {
            // No list is held yet, so the page becomes the list through a full reset.
            setStores(stores, hasMore);
        }
    }
}
