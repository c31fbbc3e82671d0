/*
 * Feeds a RecyclerView with PendingOrderDto rows plus one trailing load-more row while hasMore is
 * true, following the same paging scheme as the other order adapters. setOrders replaces the list
 * and resets the selection and state collections handed to each PendingOrderViewHolder on bind.
 * appendOrders inserts a further page where the load-more row stood. onClick turns view clicks
 * into PendingOrderListener callbacks, and for timed-out orders it sends onTimeOut instead of the
 * delivery or item callback.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.intime.viewholder.PendingOrderViewHolder;
import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PendingOrderAdapter extends RecyclerView.Adapter
        implements am.widget.stateframelayout.h, View.OnClickListener {

    private final PendingOrderListener listener;

    private List<PendingOrderDto> orders;

    /**
     * Shared with every bound holder and emptied by setOrders, so it never outlives the list it
     * was built against.
     */
    private final Set<String> selectedKeys = new HashSet<>();

    /**
     * Passed to holders with selectedKeys and reset at the same time.
     */
    private final Map<Integer, Integer> itemStates = new HashMap<>();

    private boolean hasMore;

    public PendingOrderAdapter(PendingOrderListener listener) {

        this.listener = listener;
    }

    public PendingOrderViewHolder createHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            // 加载更多条目
            case 2:

                return new PendingOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_intime_loadmore, parent, false),
                        viewType, this, this);

            case 1:
            default:

                return new PendingOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_pending, parent, false),
                        viewType, this, this);
        }
    }

    public void bindHolder(PendingOrderViewHolder holder, int position) {

        // While hasMore is true the last position is the load-more row. Binding it resets its
        // state and asks the listener to retry with its layout.
        if (hasMore && position == getItemCount() - 1) {

            holder.resetLoadState();
            if (listener != null) {
                listener.onRetry(holder.getLoadMoreLayout());
            }

        } else {
            // Order positions only; the holder also receives the shared selection and state
            // collections.
            holder.bindOrder(orders.get(position), position, selectedKeys, itemStates);
        }
    }

    public void setOrders(List<PendingOrderDto> orders, boolean hasMore) {

        // Keeps the caller's list object, so appendOrders later grows this same list.
        this.orders = orders;
        this.hasMore = hasMore;

        selectedKeys.clear();
        itemStates.clear();

        notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean isEmpty() {

        return orders.size() == 0;
    }

    public void clear() {

        // A null list gives a count of zero, and the next appendOrders goes through setOrders.
        this.orders = null;
        notifyDataSetChanged();
    }

    public void appendOrders(List<PendingOrderDto> appendOrders, boolean hasMore) {

        if (orders != null) {

            // Example: with 7 orders and hasMore true, the load-more row is at 7. If the appended
            // page is empty and hasMore becomes false, only that row is removed, leaving 7 rows.
            int oldCount = getItemCount();
            int insertPosition = oldCount - 1;
            int insertCount;

            this.hasMore = hasMore;

            // Returns false when the list did not change, as with an empty page.
            boolean added = orders.addAll(appendOrders);
            // Every appended order is inserted. When no more pages remain, the old load-more row
            // is removed first.
            insertCount = appendOrders.size();

            if (added) {

                if (!this.hasMore) {
                    notifyItemRemoved(insertPosition);
                }
                notifyItemRangeInserted(insertPosition, insertCount);

            } else {

                if (this.hasMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(insertPosition);
                }
            }

        } else {
            // With no list yet, the page becomes the whole data set and the selection collections
            // are cleared.
            setOrders(appendOrders, hasMore);
        }
    }

    public PendingOrderDto getLastOrder() {

        // Returns the last order, not the load-more row; it throws on an empty list.
        return orders.get(orders.size() - 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void d(StateFrameLayout stateLayout) {

        // Calls c on the layout, then passes the same layout to listener.onLoadMore.
        stateLayout.c();
        if (listener != null) {
            listener.onLoadMore(stateLayout);
        }
    }

    @Override
    public int getItemCount() {

        if (orders != null) {
            return orders.size() + (hasMore ? 1 : 0);
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // 有更多数据时最后一项为加载更多条目(2)，其余为订单条目(1)
        return ((position == getItemCount() - 1) && hasMore)
                ? 2
                : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((PendingOrderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag();
        // Routed by view id; a click whose tag is not a PendingOrderDto does nothing, except for
        // the load-more view.
        switch (v.getId()) {
            case R.id.bod_phone_contact:

                if (listener != null && tag != null && tag instanceof PendingOrderDto) {
                    listener.onPhoneContact((PendingOrderDto) tag);
                }
                break;
            case R.id.bod_btn_delivering:
                if (listener != null && (tag != null) && tag instanceof PendingOrderDto) {
                    PendingOrderDto dto1 = (PendingOrderDto) tag;
                    // A timed-out order reports onTimeOut and any other reports onDeliver; neither
                    // callback gets a position.
                    if (dto1.timeOut)
                        listener.onTimeOut(dto1);
                    else
                        listener.onDeliver(dto1);
                }
                break;

            case R.id.imt_sfl_loadmore:

                if (listener != null && (v instanceof StateFrameLayout)) {

                    listener.onLoadMore((StateFrameLayout) v);
                }
                break;
            default:

                if (listener != null && (tag != null) && (tag instanceof PendingOrderDto)) {
                    PendingOrderDto dto1 = (PendingOrderDto) tag;
                    // Any other view id follows the same timeOut check, and only orders that have
                    // not timed out reach onItemClick, with an indexOf position.
                    if (dto1.timeOut)
                        listener.onTimeOut(dto1);
                    else
                        listener.onItemClick((PendingOrderDto) tag, orders.indexOf(tag));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }
}
