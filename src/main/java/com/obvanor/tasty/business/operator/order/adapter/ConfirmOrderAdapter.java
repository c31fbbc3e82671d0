/*
 * Feeds a RecyclerView with a paged list of ConfirmOrderDto rows and adds one trailing load-more
 * row, view type 2, while hasMore is true. setOrders replaces the list and resets the per-row
 * selection and state collections that bindHolder passes to each ConfirmOrderViewHolder.
 * appendOrders adds a further page and issues item notifications around the load-more row. The
 * adapter is itself the click listener given to every holder: onClick routes clicks by view id to
 * the ConfirmOrderListener. Binding the load-more row and the d callback report retry and
 * load-more through that same listener.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.intime.viewholder.ConfirmOrderViewHolder;
import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfirmOrderAdapter extends RecyclerView.Adapter
        implements am.widget.stateframelayout.h, View.OnClickListener {

    private final ConfirmOrderListener listener;

    private List<ConfirmOrderDto> orders;

    /**
     * Shared with every bound holder through bindHolder and emptied whenever setOrders replaces
     * the list, so entries never carry over to a new data set.
     */
    private final Set<String> selectedKeys = new HashSet<>();

    /**
     * Passed to each holder on bind, like selectedKeys, and cleared together with it by setOrders.
     */
    private final Map<Integer, Integer> itemStates = new HashMap<>();

    /**
     * When true, getItemCount adds one row after the orders, and getItemViewType reports that row
     * as type 2.
     */
    private boolean hasMore;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public ConfirmOrderAdapter(ConfirmOrderListener listener) {

        this.listener = listener;
    }

    /**
     * Any view type other than 2 falls through to the order layout. Both holders receive this
     * adapter for the two arguments after viewType.
     */
    public ConfirmOrderViewHolder createHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            // 加载更多条目
            case 2:

                return new ConfirmOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_intime_loadmore, parent, false),
                        viewType, this, this);

            case 1:
            default:

                return new ConfirmOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_confirm, parent, false),
                        viewType, this, this);
        }
    }

    /**
     * Setting orders to null drops the count to zero, so a later appendOrders goes through
     * setOrders.
     */
    public void clear() {

        this.orders = null;
        notifyDataSetChanged();
    }

    public void bindHolder(ConfirmOrderViewHolder holder, int position) {

        // The last position is the load-more row only while hasMore is true. Binding it resets its
        // load state and calls the listener's onRetry with its layout.
        if (hasMore && position == getItemCount() - 1) {

            holder.resetLoadState();
            if (listener != null) {
                listener.onRetry(holder.getStateLayout());
            }

        } else {
            // Reached only for positions below orders.size(), because the load-more row is handled
            // above.
            holder.bind(orders.get(position), position, selectedKeys, itemStates);
        }
    }

    public void setOrders(List<ConfirmOrderDto> orders, boolean hasMore) {

        // Keeps the caller's list object itself, so a later appendOrders adds into that same list.
        this.orders = orders;
        this.hasMore = hasMore;

        selectedKeys.clear();
        itemStates.clear();

        notifyDataSetChanged();
    }

    /**
     * 追加订单信息
     */
    public void appendOrders(List<ConfirmOrderDto> appendOrders, boolean hasMore) {

        if (appendOrders == null) {

            return;
        }

        if (orders != null) {

            // Example: with 10 orders and hasMore true, the count is 11 and insertPosition is 10,
            // the load-more row's index. Appending 5 orders with no further page removes the row
            // at 10 and inserts 5 rows at 10, giving 15 rows.
            int oldCount = getItemCount();
            int insertPosition = oldCount - 1;
            int insertCount;

            this.hasMore = hasMore;

            // addAll returns false when the list did not change, as with an empty page.
            boolean added = orders.addAll(appendOrders);
            // The count is the appended size. When no further page exists, the old load-more row
            // is removed first.
            insertCount = appendOrders.size();

            if (added) {

                if (!this.hasMore) {
                    notifyItemRemoved(insertPosition);
                }
                notifyItemRangeInserted(insertPosition, insertCount);

            } else {

                if (this.hasMore) {
                    // An empty page while more pages remain leaves the row count unchanged, and
                    // the whole list is redrawn.
                    notifyDataSetChanged();
                } else {
                    // Nothing was added and no more pages remain, so only the old load-more row,
                    // at insertPosition, is removed.
                    notifyItemRemoved(insertPosition);
                }
            }

        } else {
            // With no list yet, the page becomes the whole data set, and the selection collections
            // are reset.
            setOrders(appendOrders, hasMore);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean isEmpty() {

        // Counts orders only; the load-more row does not make the adapter non-empty.
        return orders.size() == 0;
    }

    public ConfirmOrderDto getLastOrder() {

        // Returns the last order, never the load-more row. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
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
            // Example: 3 orders with hasMore true give 4 rows, and the fourth is the load-more
            // row.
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

        bindHolder((ConfirmOrderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag();
        ConfirmOrderDto dto;
        // Clicks are routed by view id; any id without its own case falls to default and reports
        // onItemClick.
        switch (v.getId()) {

            case R.id.boc_btn_deliveryFinish:

                // The order is carried by the clicked view's tag. The instanceof check also
                // rejects a null tag, so a click whose tag is not a ConfirmOrderDto does nothing.
                if (listener != null && tag != null && (tag instanceof ConfirmOrderDto)) {

                    dto = (ConfirmOrderDto) tag;
                    // indexOf finds the position by equals in the current list and gives -1 if the
                    // order is no longer in it.
                    listener.onDeliveryFinish(dto, orders.indexOf(dto));
                }
                break;
            case R.id.imt_sfl_loadmore:

                // The load-more row is matched by its own view, which must be a StateFrameLayout
                // before it is passed to the listener.
                if (listener != null && (v instanceof StateFrameLayout)) {

                    listener.onLoadMore((StateFrameLayout) v);
                }
                break;
            case R.id.boc_phone_contact:

                if (listener != null && tag != null && (tag instanceof ConfirmOrderDto)) {

                    listener.onPhoneContact((ConfirmOrderDto) tag);
                }
                break;
            default:

                if (listener != null && tag != null && (tag instanceof ConfirmOrderDto)) {

                    listener.onItemClick((ConfirmOrderDto) tag, orders.indexOf(tag));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }
}
