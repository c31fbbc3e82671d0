/*
 * Feeds a RecyclerView with NewOrderDto rows plus one trailing load-more row while hasMore is
 * true. setOrders replaces the list, and appendOrders inserts a further page where that row stood.
 * This adapter keeps no per-row selection state, and removeAt drops a single order. onClick picks
 * among the NewOrderListener callbacks from the view id and the order's timeOut and isBack fields,
 * checking timeOut first.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.intime.viewholder.NewOrderViewHolder;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;

import java.util.List;

public class NewOrderAdapter extends RecyclerView.Adapter
        implements am.widget.stateframelayout.h, View.OnClickListener {

    /**
     * Set by the constructor; every callback is guarded by a null check, so a null listener just
     * silences clicks.
     */
    private NewOrderListener listener;

    private List<NewOrderDto> orders;
    private boolean hasMore;

    public NewOrderAdapter(NewOrderListener hostCallbacks) {
        this.listener = hostCallbacks;
    }

    public NewOrderViewHolder createHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            // 加载更多条目
            case 2:

                return new NewOrderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_main_b_order_intime_loadmore, parent, false),
                        viewType, this, this);

            case 1:
            default:

                return new NewOrderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_main_b_order_new, parent, false),
                        viewType, this, this);
        }
    }

    /**
     * The removal is announced before the list shrinks. notifyItemRangeChanged then rebinds the
     * rows from position onward, because each later order moves up one index, using the new list
     * size as the count.
     */
    public void removeAt(int position) {

        notifyItemRemoved(position);

        orders.remove(position);

        notifyItemRangeChanged(position, orders.size());
    }

    public void bindHolder(NewOrderViewHolder holder, int position) {

        // While hasMore is true the last position is the load-more row. Binding it resets its
        // state and calls onRetry with its layout.
        if (hasMore && position == getItemCount() - 1) {

            holder.resetLoadState();
            if (listener != null) {
                listener.onRetry(holder.getLoadMoreLayout());
            }

        } else {
            holder.bindOrder(orders.get(position));
        }
    }

    public void setOrders(List<NewOrderDto> newOrders, boolean hasMore) {

        // Keeps the given list itself; there is no selection state here to reset.
        this.orders = newOrders;
        this.hasMore = hasMore;

        notifyDataSetChanged();
    }

    public boolean isEmpty() {

        return orders.size() == 0;
    }

    public NewOrderDto getLastOrder() {

        return orders.get(orders.size() - 1);
    }

    /**
     * 追加订单信息
     */
    public void appendOrders(List<NewOrderDto> others, boolean hasMore) {

        if (orders != null) {

            // Example: with 20 orders and hasMore true, insertPosition is 20. Appending 10 orders
            // with hasMore still true inserts 10 rows at 20, which moves the load-more row to 30.
            int oldCount = getItemCount();
            int insertPosition = oldCount - 1;
            int insertCount;

            this.hasMore = hasMore;

            // False when nothing was added, as with an empty page; that case is handled in the
            // else branch below.
            boolean added = orders.addAll(others);
            // Every appended order is inserted. When no more pages remain, the old load-more row
            // is removed first.
            insertCount = others.size();

            if (added) {

                if (!this.hasMore) {
                    notifyItemRemoved(insertPosition);
                }
                notifyItemRangeInserted(insertPosition, insertCount);

            } else {

                if (this.hasMore) {
                    // An empty page while more pages remain keeps the same row count, so the whole
                    // list is redrawn.
                    notifyDataSetChanged();
                } else {
                    // With nothing added and no page left, only the old load-more row at
                    // insertPosition disappears.
                    notifyItemRemoved(insertPosition);
                }
            }

        } else {
            // With no list yet, the first page becomes the list as given.
            setOrders(others, hasMore);
        }
    }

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
            return orders.size() + ((hasMore) ? 1 : 0);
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
        bindHolder((NewOrderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag();
        NewOrderDto dto;
        // Routed by view id. Order callbacks take the NewOrderDto from the view's tag and get a
        // position from indexOf, which is -1 for an order no longer in the list.
        switch (v.getId()) {
            case R.id.bon_btn_acceptOrder:

                if (listener != null && tag != null && tag instanceof NewOrderDto) {

                    dto = (NewOrderDto) tag;
                    // On the accept button timeOut wins, and only isBack equal to 1 routes to
                    // onBack. Any other isBack value, 0 or 2 for example, leads to onAccept.
                    if (dto.timeOut) {
                        listener.onTimeOut(dto, orders.indexOf(dto));
                    } else if (dto.isBack == 1) {
                        listener.onBack(dto, orders.indexOf(dto));
                    } else {
                        listener.onAccept(dto, orders.indexOf(dto));
                    }
                }
                break;
            case R.id.bon_phone_contact:

                if (listener != null && tag != null && tag instanceof NewOrderDto) {

                    dto = (NewOrderDto) tag;
                    listener.onPhoneContact(dto);
                }
                break;
            case R.id.imt_sfl_loadmore:

                if (listener != null && (v instanceof StateFrameLayout)) {

                    listener.onLoadMore((StateFrameLayout) v);
                }
                break;
            default:

                // Any other view id with a NewOrderDto tag reports onTimeOut for a timed-out order
                // and onItemClick otherwise; isBack is not checked here.
                if (listener != null && tag != null && tag instanceof NewOrderDto) {
                    dto = (NewOrderDto) tag;
                    if (dto.timeOut) {
                        listener.onTimeOut(dto, orders.indexOf(dto));
                    } else {
                        listener.onItemClick(dto, orders.indexOf(dto));
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
