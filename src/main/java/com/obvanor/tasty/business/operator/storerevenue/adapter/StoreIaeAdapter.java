/*
 * Feeds a RecyclerView with store income and expense records from a list of StoreIAEDto, and adds
 * one footer row while hasMore is true. getItemCount and getItemViewType agree that the footer is
 * the last position. createItemViewHolder inflates item_order_loadmore for the footer and item_iae
 * for records, and binding the footer asks the OnLoadMoreListener for the next page. Callers fill
 * the list with setItems and then extend it with appendItems as each page arrives.
 */
package com.obvanor.tasty.business.operator.storerevenue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storerevenue.viewholder.IaeViewHolder;
import com.obvanor.tasty.entity.store.withdraws.StoreIAEDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店收支adapter
 */
public class StoreIaeAdapter extends RecyclerView.Adapter<IaeViewHolder> {
    /**
     * Backing rows, replaced wholesale by setItems; it may become null, which counts as empty.
     */
    private List<StoreIAEDto> items = new ArrayList<>();
    /**
     * May be null; the footer is then still shown, but no page is requested.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * While true, the adapter reports one extra footer row after the last record; only setItems
     * and appendItems change it.
     */
    boolean hasMore;

    public StoreIaeAdapter(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public IaeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(IaeViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public IaeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        IaeViewHolder viewHolder;
        // Type 1 is the footer, as reported by getItemViewType; every other value inflates a
        // record row.
        switch (viewType) {
            case 1:
                viewHolder = new IaeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false), viewType);
                break;

            case 0:
            default:
                viewHolder = new IaeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iae, parent, false), viewType);
                break;
        }

        return viewHolder;
    }

    public void bindItemViewHolder(IaeViewHolder holder, int position) {
        // The footer sits at getItemCount() - 1 only while hasMore is true, so 5 records with more
        // pages give a count of 6, and position 5 is the footer. Binding it resets the footer view
        // and requests the next page, so the request fires again whenever the footer is rebound.
        if (hasMore && position == getItemCount() - 1) {
            holder.resetLoadMore();
            if (loadMoreListener != null) {
                loadMoreListener.loadMore();
            }
        } else {
            // Positions before the footer map one to one onto items.
            holder.bind(items.get(position));
        }
    }

    /**
     * Replaces the whole data set and hasMore, then redraws every row; a null list shows at most
     * the footer.
     */
    public void setItems(List<StoreIAEDto> list, boolean hasMore) {
        items = list;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored and leaves hasMore unchanged; when no list is held yet, the page
     * becomes the list through setItems.
     */
    public void appendItems(List<StoreIAEDto> list, boolean hasMore) {
        if (list != null) {
            if (items != null) {
                // Taken before hasMore and the list change, so while a footer is showing this is
                // the footer's position, e.g. 10 for 10 records plus a footer.
                int lastIndex = getItemCount() - 1;
                this.hasMore = hasMore;
                if (items.addAll(list)) {
                    notifyItemRangeInserted(lastIndex, this.hasMore ? list.size() : list.size() - 1);
                } else {
                    // addAll reports no change for an empty page: if more pages remain, everything
                    // is redrawn; otherwise the footer at lastIndex is removed, e.g. the row at 10
                    // in the example above.
                    if (this.hasMore) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(lastIndex);
                    }
                }
            } else {
                setItems(list, hasMore);
            }
        }
    }

    /**
     * With a list present, the count starts at its size. When hasMore is true, the footer adds one
     * row after the last list position.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (items != null) {
            itemCount += items.size();
        }
        if (hasMore)
            itemCount += 1;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer and 0 a record; createItemViewHolder and the IaeViewHolder
        // constructor rely on these two values.
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

}
