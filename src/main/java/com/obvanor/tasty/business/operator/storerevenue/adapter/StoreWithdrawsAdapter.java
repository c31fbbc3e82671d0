/*
 * Feeds a RecyclerView with withdrawal records from a list of StoreWithdrawsDto, adds a footer row
 * while hasMore is true, and routes row taps to a StoreWithdrawsListener. Paging works as in the
 * income and expense list: the footer is the last position, binding it calls loadMore, and pages
 * arrive through setItems and appendItems. The adapter itself is the click listener handed to
 * every WithdrawViewHolder. onClick tells a record tap from a phone tap by the tapped view's tag
 * and id.
 */
package com.obvanor.tasty.business.operator.storerevenue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storerevenue.viewholder.WithdrawViewHolder;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录adapter
 */
public class StoreWithdrawsAdapter extends RecyclerView.Adapter<WithdrawViewHolder> implements View.OnClickListener {
    /**
     * Backing rows; setItems may swap in the caller's list or null, and null counts as empty.
     */
    private List<StoreWithdrawsDto> items = new ArrayList<>();
    /**
     * Receives page requests, record taps and phone taps; it may be null, in which case all three
     * are dropped.
     */
    private StoreWithdrawsListener listener;
    /**
     * While true, one footer row follows the last record; only setItems and appendItems change it.
     */
    boolean hasMore;

    public StoreWithdrawsAdapter(StoreWithdrawsListener listener) {
        this.listener = listener;
    }

    @Override
    public WithdrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WithdrawViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public WithdrawViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        WithdrawViewHolder viewHolder;
        // Type 1 is the footer; both kinds of holder receive this adapter as click listener,
        // though only record holders attach it.
        switch (viewType) {
            case 1:
                viewHolder = new WithdrawViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false), viewType, this);
                break;
            case 0:
            default:
                viewHolder = new WithdrawViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraws, parent, false), viewType, this);
                break;
        }

        return viewHolder;
    }

    public void bindItemViewHolder(WithdrawViewHolder holder, int position) {
        // With 3 records and more pages the count is 4, so position 3 is the footer. Binding it
        // resets its view and calls loadMore, which happens again each time the footer is rebound.
        if (hasMore && position == getItemCount() - 1) {
            holder.resetLoadMore();
            if (listener != null) {
                listener.loadMore();
            }
        } else {
            // Positions before the footer index items directly; bind also tags the row with its
            // dto for onClick.
            holder.bind(items.get(position));
        }
    }

    /**
     * Replaces the list and hasMore together and redraws every row.
     */
    public void setItems(List<StoreWithdrawsDto> list, boolean hasMore) {
        items = list;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * A null page changes nothing, not even hasMore; with no list held yet, the page is installed
     * through setItems.
     */
    public void appendItems(List<StoreWithdrawsDto> list, boolean hasMore) {
        if (list != null) {
            if (items != null) {
                // Read before hasMore and the list change, so while a footer is showing this is
                // the footer's position.
                int lastIndex = getItemCount() - 1;
                this.hasMore = hasMore;
                if (items.addAll(list)) {
                    notifyItemRangeInserted(lastIndex, this.hasMore ? list.size() : list.size() - 1);
                } else {
                    // An empty page leaves the list unchanged: the whole list is redrawn if more
                    // pages remain; otherwise only the footer row at lastIndex is removed.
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
     * The count is the list size plus one footer row placed after the list when hasMore is
     * true.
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
        // 1 marks the footer and 0 a record; the view holder constructor fills different fields
        // for each.
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        // Record rows carry their dto as tag from WithdrawViewHolder.bind. The phone view gets no
        // tag there, so its taps fall through to the id check below.
        Object object = v.getTag();
        if (listener != null && object != null && object instanceof StoreWithdrawsDto) {
            StoreWithdrawsDto dto = (StoreWithdrawsDto) object;
            listener.onItemClick(dto);
        } else {
            int vid = v.getId();
            if (vid == R.id.withdrawslist_tv_phone && listener != null) {
                // The phone argument is null in this call.
                listener.onCallPhone(null);
            }
        }
    }
}
