/*
 * Drives a RecyclerView list of pay-history orders with an optional trailing load-more footer. The
 * item list and the hasLoadMore flag together set the row count and which of two view types each
 * position gets. setItems replaces both, and appendItems grows the list and patches the footer
 * slot. Each holder is built with this adapter as both its click listener and its state-click
 * listener, so row clicks, remark clicks and footer retries all come back here. They are then
 * forwarded to the PayHistoryListener along with the clicked order's index in the list.
 * updateStatus and updateStoreRemark edit one order in place and redraw its row.
 */
package com.obvanor.tasty.business.operator.mazingpay.b.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.mazingpay.b.holder.PayHistoryViewHolder;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

import java.util.List;

public class PayHistoryAdapter extends RecyclerView.Adapter implements h, View.OnClickListener {
    /**
     * May be null; every forward to it below is guarded first.
     */
    private PayHistoryListener listener;
    private List<PayHistoryDto2> items;
    private boolean hasLoadMore;

    public PayHistoryAdapter(PayHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * View type 2 inflates the load-more footer layout and any other type inflates the order row;
     * both pass this adapter twice so the holder can wire clicks and state clicks back here.
     */
    public PayHistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        PayHistoryViewHolder viewHolder;
        switch (viewType) {
            case 2:
                viewHolder = new PayHistoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_main_b_order_loadmore, parent, false), viewType, this, this);
                break;
            default:
                viewHolder = new PayHistoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_main_b_order_obvanor_pay, parent, false), viewType, this, this);
                break;
        }

        return viewHolder;
    }

    /**
     * Mutates the order object in place, so the list handed to setItems sees the change too; unset
     * items or out-of-range positions are ignored.
     */
    public void updateStatus(int status, int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        items.get(position).status = status;
        notifyItemChanged(position);
    }

    /**
     * 更新商家备注信息
     *
     * @param position    更新的item位置
     * @param storeRemark 商家备注
     */
    public void updateStoreRemark(int position, String storeRemark) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        PayHistoryDto2 order = items.get(position);
        order.storeRemark = storeRemark;
        notifyItemChanged(position);
    }

    /**
     * The last position is the footer only while hasLoadMore is set; binding it shows loading and
     * hands its layout to onLoadMoreBound each time it is bound.
     */
    public void bindItemViewHolder(PayHistoryViewHolder holder, int position) {
        if (hasLoadMore && position == getItemCount() - 1) {
            holder.showLoading();
            if (listener != null) {
                listener.onLoadMoreBound(holder.getLoadMoreLayout());
            }
        } else {
            holder.bind(items.get(position));
        }
    }


    /**
     * Keeps the given list itself, so later appendItems calls add into the caller's list.
     */
    public void setItems(List<PayHistoryDto2> items, boolean hasMore) {
        this.items = items;
        this.hasLoadMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendItems(List<PayHistoryDto2> list, boolean hasMore) {
        if (list == null) {
            return;
        } else if (items == null) {
            setItems(list, hasMore);
            return;
        }

        // Taken before hasLoadMore changes. Example: 10 orders plus a footer give 11 rows, so
        // position is 10, the footer; appending 5 with more pages inserts rows 10 to 14 and the
        // footer moves to 15.
        int position = getItemCount() - 1;
        hasLoadMore = hasMore;
        if (items.addAll(list)) {
            // The insert starts where the old footer was; when no more pages follow, the footer
            // slot is rebound as the first new order and the rest are inserted after it.
            if (hasLoadMore) {
                notifyItemRangeInserted(position, list.size());
            } else {
                // With the same 5 orders and no more pages, slot 10 is rebound and 4 rows go in at
                // 11, leaving 15 rows and no footer.
                notifyItemChanged(position);
                notifyItemRangeInserted(position + 1, list.size() - 1);
            }
        } else if (hasLoadMore) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * Called with the footer's layout on a state click: c is called on it, then the layout goes to
     * onStateRetry.
     */
    @Override
    public void d(StateFrameLayout layout) {
        layout.c();

        if (listener != null) {
            listener.onStateRetry(layout);
        }
    }

    @Override
    public int getItemCount() {
        // Null items give 0 rows even when hasLoadMore is set, so no footer shows before the first
        // setItems. Example: 3 orders with more pages give 4 rows.
        return (items == null) ? 0 : items.size() + (hasLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // 2 为加载更多，1 为普通订单
        return (position == getItemCount() - 1 && hasLoadMore)
                ? 2
                : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((PayHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {
        // Both branches read the order from the tag set in the holder's bind and find its position
        // by equality in items; the add-remark button id picks onRemarkClick, any other view
        // onItemClick.
        Object tag = view.getTag();
        switch (view.getId()) {
            case R.id.bomp_btn_addRemark:
                if (listener != null && tag != null && tag instanceof PayHistoryDto2) {
                    PayHistoryDto2 order = (PayHistoryDto2) tag;
                    int position = items.indexOf(order);
                    listener.onRemarkClick(order, position);
                }
                break;
            default:
                if (listener != null && tag != null && tag instanceof PayHistoryDto2) {
                    PayHistoryDto2 order = (PayHistoryDto2) tag;
                    int position = items.indexOf(order);
                    listener.onItemClick(order, position);
                }
                break;
        }

    }
}
