/*
 * Shows completed orders in a RecyclerView, with an extra load-more row at the end whenever
 * hasMore is set. View type 2 marks that trailing row and type 1 marks an order row. createHolder
 * inflates the matching layout and bindHolder fills it. The adapter is itself the click listener
 * and the h listener for every holder, so clicks come back to onClick and d, which forward them to
 * CompleteOrderListener. setOrders and appendOrders replace or extend the list, while the star and
 * removal methods change entries in place and notify only the affected rows.
 */
package com.obvanor.tasty.business.operator.complete.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.complete.holder.CompleteOrderViewHolder;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderDto;

import java.util.List;

public class CompleteOrderAdapter extends RecyclerView.Adapter
        implements h, View.OnClickListener {
    private List<CompleteOrderDto> orders;
    private boolean hasMore;

    private CompleteOrderListener listener;

    public CompleteOrderAdapter(CompleteOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CompleteOrderViewHolder) holder, position);
    }

    /**
     * Any view type other than 2 gets the order layout. The adapter is passed both as the click
     * listener for order rows and as the h listener for the load-more row.
     */
    public CompleteOrderViewHolder createHolder(ViewGroup parent, int viewType) {
        CompleteOrderViewHolder viewHolder;
        switch (viewType) {
            case 2:
                viewHolder = new CompleteOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_main_b_order_loadmore, parent, false), viewType , this, this);
                break;
            default:
                viewHolder = new CompleteOrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_main_b_order_history, parent, false), viewType , this, this);
                break;
        }
        return viewHolder;
    }

    /**
     * Does nothing for a star of zero or less, a missing list, or a position outside 0..size-1.
     * Otherwise the list entry is changed in place before its row is redrawn.
     */
    public void setStar(int star , int position){
        if(star>0&&orders!=null){
            if(position >= 0 && position < orders.size()){
                CompleteOrderDto dto = orders.get(position);
                dto.star = star;
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Only the first order whose orderNo matches is updated and redrawn; nothing happens when no
     * order matches.
     */
    public void setStarByOrderNo(int star,long orderNo){
        if(star>0&&orders!=null){
            for(CompleteOrderDto order : orders){
                if(order.orderNo == orderNo){
                    order.star = star;
                    int position = orders.indexOf(order);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    /**
     * Stops at the first match, so the loop never goes on iterating a list it has just shortened.
     */
    public void removeByOrderNo(long orderNo){
        if(orders!=null){
            for(CompleteOrderDto order : orders){
                if(order.orderNo == orderNo){
                    int indexOf = orders.indexOf(order);
                    orders.remove(indexOf);
                    notifyItemRemoved(indexOf);
                    break;
                }
            }
        }
    }

    /**
     * The footer is bound each time it comes into view, and each time the listener's
     * onLoadMoreShown gets its layout, so the next page request starts from here.
     */
    public void bindHolder(CompleteOrderViewHolder holder, int position) {
        if (hasMore && position == getItemCount() - 1) {
            holder.showLoadMoreLoading();
            if (listener != null) {
                listener.onLoadMoreShown(holder.getLoadMoreLayout());
            }
        } else {
            CompleteOrderDto order = orders.get(position);
            holder.bind(order);
        }
    }

    /**
     * Keeps the caller's list itself, so later appendOrders, setStar and removeByOrderNo change
     * that same list.
     */
    public void setOrders(List<CompleteOrderDto> orders, boolean hasMore) {
        this.orders = orders;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendOrders(List<CompleteOrderDto> orders, boolean hasMore) {
        if (orders != null) {
            if (this.orders != null) {
                // Taken before the list grows and with the old hasMore. For 10 orders plus a
                // footer it is 10, the footer's position. Appending 5 orders with more to come
                // inserts 5 rows at 10. Appending 5 as the last page inserts 4, because the old
                // footer slot now holds the first new order.
                int positionStart = getItemCount() - 1;
                this.hasMore = hasMore;

                // addAll returns false only for an empty page. In that case the footer is either
                // kept with a full refresh or removed by notifying the row at positionStart.
                boolean changed = this.orders.addAll(orders);
                if (changed) {
                    notifyItemRangeInserted(positionStart, hasMore ? orders.size() : orders.size() - 1);
                } else {
                    if (this.hasMore) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(positionStart);
                    }
                }
            } else {
                // With no list yet, the page becomes the whole list through setOrders.
                setOrders(orders, hasMore);
            }
        }
    }

    @Override
    public void d(StateFrameLayout loadMoreLayout) {
        loadMoreLayout.c();
        if (listener != null) {
            listener.onLoadMoreRetry(loadMoreLayout);
        }
    }

    @Override
    public int getItemCount() {
        // With no list the count is 0 even if hasMore is set; 10 orders with hasMore give 11 rows.
        return orders == null ? 0 : orders.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is type 2, and only while hasMore is set; with 10 orders and a footer,
        // position 10 is type 2.
        return position == getItemCount() - 1 && hasMore ? 2 : 1;
    }

    @Override
    public void onClick(View v) {
        // Order rows and their phone and comment views carry the order as their tag, set in
        // CompleteOrderViewHolder.bind.
        Object object = v.getTag();

        switch (v.getId()) {
            case R.id.boh_btn_commentBuyer:
                if (listener != null && object != null && object instanceof CompleteOrderDto) {
                    CompleteOrderDto order = (CompleteOrderDto) object;
                    // The position is looked up in the current list, so it reflects removals made
                    // since the row was bound.
                    int position = orders.indexOf(order);
                    listener.onCommentClick(order,position);
                }
                break;
            case R.id.boh_phone_contact:
                if(listener != null && object != null && object instanceof CompleteOrderDto){
                    listener.onPhoneClick((CompleteOrderDto) object);
                }
                break;
            case R.id.imt_sfl_loadmore:
                if(listener != null && v instanceof  StateFrameLayout){
                    listener.onLoadMoreRetry((StateFrameLayout) v);
                }
                break;
            // Clicks on the row itself land here and report the order with its current list
            // position.
            default:
                if (listener != null && object != null && object instanceof CompleteOrderDto) {
                    CompleteOrderDto order = (CompleteOrderDto) object;
                    int position = orders.indexOf(order);
                    listener.onItemClick(order,position);
                }
                break;
        }
    }

}
