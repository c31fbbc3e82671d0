/*
 * Adapter for the refunding orders list: it shows each order as a row and, while hasMore is set,
 * adds one extra footer row (view type 2) after them. Binding that footer calls the listener's
 * onLoadMore, so scrolling to the end asks for the next page. Clicks on rows, on the phone button
 * and retries on the footer all reach the listener through this adapter. A null list counts as
 * zero rows, with no footer.
 */
package com.obvanor.tasty.business.operator.orderlist.refunding.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.orderlist.refunding.holder.RefundingViewHolder;
import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;

import java.util.List;

public class RefundingAdapter extends RecyclerView.Adapter implements h, View.OnClickListener{
    private List<RefundOrderDto> items;
    private final RefundingListener listener;
    private boolean hasMore;
    public RefundingAdapter(RefundingListener listener){
        this.listener=listener;
    }

    /**
     * View type 2 inflates the load-more layout and any other type inflates an order row. The
     * adapter serves as both the click listener and the state-click listener.
     */
    public RefundingViewHolder createHolder(ViewGroup parent,int viewType){
        RefundingViewHolder holder;
        switch(viewType){
            case 2:
                holder=new RefundingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_loadmore,parent,false),viewType,this,this);
                break;
            default:
                holder=new RefundingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_refunding,parent,false),viewType,this,this);
                break;
        }
        return holder;
    }
    public void bindItem(RefundingViewHolder holder, int position){
        // With hasMore set, the last position is the footer. For example, 5 orders give a count of
        // 6, and position 5 is the footer.
        if (hasMore && position == getItemCount() - 1) {
            holder.showLoadMore();
            if (listener!=null){
                // Each time the footer is bound, the listener is asked for the next page.
                listener.onLoadMore(holder.getLoadMoreLayout());
            }
        } else {
            holder.bind(items.get(position));
        }
    }
    public void setItems(List<RefundOrderDto> orderList,boolean hasMore){
        // Keeps the caller's list itself, so appendItems later adds into that same list.
        this.items=orderList;
        this.hasMore=hasMore;
        notifyDataSetChanged();
    }
    public boolean isEmpty() {
        return items.size() == 0;
    }
    public RefundOrderDto getLastItem(){
        return items.get(items.size() - 1);
    }
    public void appendItems(List<RefundOrderDto> list, boolean hasMore) {
        if (list != null ) {
            if (items != null) {
                // This is the old last row, which is the footer when hasMore was set. The insert
                // count is list.size() if the footer stays and one less if it goes. For example, 5
                // orders plus footer (6 rows) with 3 appended and no more pages ends at 8 rows, a
                // net gain of 2.
                int previousLastPositon = getItemCount() - 1;
                this.hasMore = hasMore;
                if (items.addAll(list)) {
                    notifyItemRangeInserted(previousLastPositon, hasMore ? list.size() : list.size() - 1);
                } else {
                    // addAll returned false, so nothing was added. The footer then either gets a
                    // full refresh or is removed at its old position.
                    if (this.hasMore) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(previousLastPositon);
                    }
                }

            } else {
                // With no list yet, appending works like setItems.
                setItems(list, hasMore);
            }

        }
    }

    @Override
    public void d(StateFrameLayout loadingMoreView) {
        loadingMoreView.c();
        if (listener != null) {
            listener.onLoadMoreRetry(loadingMoreView);
        }
    }
    @Override
    public int getItemCount() {
        return items== null ? 0 : items.size() + (hasMore ? 1 :0);
    }
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && hasMore ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RefundingViewHolder)holder,position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // The tag is the order set by RefundingViewHolder.bind, which lets one listener serve
        // every row.
        Object tag=v.getTag();
        switch (v.getId()){
            case R.id.bor_phone_contact:
                if (listener!=null&&tag!=null&&tag instanceof RefundOrderDto){
                    listener.onPhoneContact((RefundOrderDto)tag);
                }
                break;
            case R.id.imt_sfl_loadmore:
                if (listener!=null&&v instanceof StateFrameLayout){
                    listener.onLoadMoreRetry((StateFrameLayout)v);
                }
                break;
            default:
                if (listener!=null&&tag!=null&&tag instanceof RefundOrderDto){
                    RefundOrderDto orderDto=(RefundOrderDto)tag;
                    // The reported position is found with indexOf in the order list.
                    listener.onItemClick(orderDto,items.indexOf(orderDto));
                }
                break;
        }
    }
}
