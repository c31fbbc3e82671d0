/*
 * Shows POI search results in a RecyclerView, with an optional load-more footer as the last row
 * when loading more is enabled. setItems replaces the list and appendItems extends it. Rows are
 * view type 0 and the footer is type 1; both are built as PoiViewHolder with this adapter as click
 * and retry listener. Each row binding, footer showing, footer retry and row click is reported to
 * the PoiItemListener.
 */
package com.obvanor.tasty.business.customer.location.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.location.viewholder.PoiViewHolder;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter implements h, View.OnClickListener {

    private PoiItemListener listener;
    private List<PoiItem> poiItems;
    private boolean loadMoreEnabled = false;

    public PoiAdapter(PoiItemListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 inflates the footer layout; type 0 and any unknown type inflate a result row.
     */
    public PoiViewHolder createHolder(ViewGroup parent, int viewType) {
        PoiViewHolder holder;
        switch (viewType) {
            case 0:
            default:
                holder = new PoiViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_location_result, parent, false), viewType, this, this);
                break;
            case 1:
                holder = new PoiViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_location_loadmore, parent, false), viewType, this, this);
                break;
        }
        return holder;
    }

    public void bindHolder(PoiViewHolder holder, int position) {
        // With 5 items and load-more on, the count is 6, so position 5 is the footer and positions
        // 0 to 4 bind items.
        if (loadMoreEnabled && position == getItemCount() - 1) {
            holder.startLoading();
            if (listener != null) {
                listener.onLoadMoreShown(holder.getLoadMoreLayout());
            }
        } else {
            holder.bindItem(poiItems.get(position));
            if (listener != null) {
                listener.onItemBound(position);
            }
        }
    }

    public void setItems(List<PoiItem> poiItems, boolean enableLoadMore) {
        // The caller's list is kept, not copied, so appendItems adds into that same list.
        this.poiItems = poiItems;
        loadMoreEnabled = enableLoadMore;
        notifyDataSetChanged();
    }

    public void appendItems(List<PoiItem> appendItems, boolean enableLoadMore) {
        if (appendItems != null) {
            if (poiItems != null) {
                // Example: 5 items with the footer give a count of 6 and an oldPos of 5, where the
                // footer sat; appending 3 with load-more still on reports 3 rows inserted from
                // position 5.
                int oldPos = getItemCount() - 1;
                loadMoreEnabled = enableLoadMore;
                if (poiItems.addAll(appendItems)) {
                    notifyItemRangeInserted(oldPos,
                            loadMoreEnabled ? appendItems.size() : appendItems.size() - 1);
                } else if (loadMoreEnabled) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(oldPos);
                }
            } else {
                // With no list yet, appending acts like a first setItems.
                setItems(appendItems, enableLoadMore);
            }
        }
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        // Calls c on the footer layout before asking the listener to retry the load.
        stateFrameLayout.c();
        if (listener != null) {
            listener.onLoadMoreRetry(stateFrameLayout);
        }
    }

    @Override
    public int getItemCount() {
        return poiItems != null ?
                (poiItems.size() + (loadMoreEnabled ? 1 : 0)) : 0;
    }

    // the last position holds the load-more footer when it is enabled
    @Override
    public int getItemViewType(int position) {
        return position == (getItemCount() - 1) && loadMoreEnabled ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PoiViewHolder)holder, position);
    }

    @Override
    public void onClick(View v) {
        // The tag is the PoiItem that PoiViewHolder.bindItem set; the click is flagged as not from
        // search.
        if (listener != null && v.getTag() != null && v.getTag() instanceof PoiItem) {
            listener.onPoiItemClick((PoiItem) v.getTag(), false);
        }
    }
}
