/*
 * Adapter for the news list that adds one footer row after the items while hasMore is set. Binding
 * the footer calls onLoadMore once per last item, and loadingFrom keeps repeated binds of the same
 * footer from requesting again; a call routed to d retries through onRetry. setItems replaces the
 * list and turns the footer on for any non-empty list. appendItems grows the list, or drops the
 * footer when a page comes back empty.
 */
package com.obvanor.tasty.business.operator.dynamic.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.dynamic.holder.DynamicViewHolder;
import com.obvanor.tasty.entity.storecard.DynamicDto;

import java.util.List;

public class StoreDynamicAdapter extends RecyclerView.Adapter implements h {

    private List<DynamicDto> items;
    
    private boolean hasMore;

    /**
     * Last item a load was requested from, compared by reference; null lets the next footer bind
     * request again.
     */
    private DynamicDto loadingFrom;

    private final OnDynamicActionListener listener;

    public StoreDynamicAdapter(OnDynamicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only builds DynamicViewHolder instances.
        bindItemHolder((DynamicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void d(StateFrameLayout container) {
        container.c();
        // Marking the tagged item as in flight keeps a footer rebind during the retry from issuing
        // a second request.
        loadingFrom = (DynamicDto) container.getTag();
        if (listener != null) {
            listener.onRetry(container, (DynamicDto) container.getTag());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 items with hasMore gives 21 rows, and null items give 0.
        return items != null ? items.size() + (hasMore ? 1 : 0) : 0;
    }

    // While more pages may follow, the last position holds the load-more footer
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

    public DynamicViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new DynamicViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dynamic_loadmore, parent, false), viewType, this);
            default:
                return new DynamicViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_store_dynamic, parent, false), viewType, this);
        }
    }

    public void bindItemHolder(DynamicViewHolder holder, int position) {
        if (hasMore && position == getItemCount() - 1) {
            // Example: with 20 items the footer is position 20 and is bound to items.get(19).
            DynamicDto last = items.get(items.size() - 1);
            holder.bindLoadMore(last);
            if (listener != null && last != loadingFrom) {
                loadingFrom = last;
                listener.onLoadMore(holder.getLoadMoreLayout(), (DynamicDto) holder.getLoadMoreLayout().getTag());
            }
        } else {
            holder.bind(items.get(position));
        }
    }

    /** A page that failed may be asked for again when its footer is bound next. */
    public void loadFailed() {
        loadingFrom = null;
    }

    public void setItems(List<DynamicDto> items) {
        this.items = items;
        this.loadingFrom = null;
        this.hasMore = this.items != null && this.items.size() > 0;
        notifyDataSetChanged();
    }

    public void appendItems(List<DynamicDto> items) {
        if (items != null && items.size() > 0) {
            if (this.items != null) {
                int position = getItemCount() - 1;
                hasMore = items.size() > 0;
                if (this.items.addAll(items)) {
                    notifyItemRangeInserted(position, hasMore ? items.size() : items.size() - 1);
                } else if (hasMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position + 1);
                }
            } else {
                setItems(items);
            }
        } else if (hasMore) {
            // Clearing the flag first makes getItemCount() equal the old footer index. Example:
            // with 40 items the footer was at 40; once the flag is cleared the count is 40, so row
            // 40 is removed.
            hasMore = false;
            notifyItemRemoved(getItemCount());
        }
    }
}
