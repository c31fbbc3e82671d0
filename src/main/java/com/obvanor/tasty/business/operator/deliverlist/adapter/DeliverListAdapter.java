/*
 * Feeds the deliverer list from a list of items plus a hasMore flag that adds one trailing
 * load-more row of view type 1, and draws the row at selectedPos as checked. The activity fills it
 * with setData for the first page and appendData for later ones. Binding the load-more row calls
 * onLoadMore at once, so showing that row starts the next request. Clicks on a row or its button
 * return through onClick, which maps the stored position back to an item for the listener.
 */
package com.obvanor.tasty.business.operator.deliverlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.deliverlist.holder.DeliverViewHolder;
import com.obvanor.tasty.entity.store.deliver.DeliverDto;

import java.util.List;

public class DeliverListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<DeliverDto> items;
    private boolean hasMore;
    private DeliverItemListener itemListener;

    private String deliverTag;
    /**
     * Position drawn as checked; the load-more row is never drawn as checked.
     */
    private int selectedPos;

    public DeliverListAdapter(DeliverItemListener itemListener){
        this.itemListener = itemListener;
    }

    /**
     * Type 1 gets the load-more layout and any other type gets the normal row; every holder uses
     * this adapter as its click listener.
     */
    public DeliverViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView;
        switch (viewType){
            case 1:
                //加载更多
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore,parent,false);
                break;
            default:
                //普通Item类型
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deliver_normal,parent,false);
                break;
        }

        return new DeliverViewHolder(itemView,viewType,this);
    }

    /**
     * Redraws everything so that both the old and the new checked row update.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedPos=selectedIndex;
        notifyDataSetChanged();
    }

    public void bindHolder(DeliverViewHolder holder, int position) {
        // The last row is the load-more row only when hasMore is true; otherwise it is an item.
        // Showing it asks for the next page.
        if(hasMore && position == (getItemCount()-1)) {
            holder.showLoadMore();
            itemListener.onLoadMore();
        } else{
            DeliverDto item = items.get(position);
            if(position==selectedPos)
                holder.bind(item,deliverTag,true,position);
            else
                holder.bind(item,deliverTag,false,position);
        }
    }

    /**
     * Keeps the caller's list itself, which appendData later extends with addAll.
     */
    public void setData(List<DeliverDto> items, boolean hasMore, int selectedPos) {
        this.items = items;
        this.hasMore = hasMore;
        this.selectedPos=selectedPos;
        notifyDataSetChanged();
    }

    /**
     * Append data
     *
     * @param newItems  the new data
     * @param selectedPos the index of selected item
     */
    public void appendData(List<DeliverDto> newItems, boolean hasMore, int selectedPos) {
        if (newItems == null) return;
        // With no list yet, appending acts as the first setData.
        if (items == null){
            setData(newItems, hasMore,selectedPos);
            return;
        }

        // Position of the current last row, which is the load-more row when hasMore was set: 10
        // items plus that row give 11 rows and index 10, where the new items start.
        int index = getItemCount() - 1;
        this.hasMore = hasMore;
        if (items.addAll(newItems)) {
            // Without more data, the old load-more row is removed first, so every new item is
            // reported as inserted.
            if (!this.hasMore) notifyItemRemoved(index);
            notifyItemRangeInserted(index, newItems.size());
        } else {
            if (this.hasMore) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with hasMore give 11 rows; without a list there are no rows at
        // all, even when hasMore is set.
        return items != null ? items.size() + (hasMore ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == (getItemCount() - 1) && hasMore) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((DeliverViewHolder)holder,position);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.deliverlist_rl
                ||v.getId()==R.id.deliverlist_ibn){
            // The holder stores the bound position as the tag of both clickable views.
            int position =(Integer) v.getTag();
            this.itemListener.onItemClick(items.get(position),position);
        }
    }
}
