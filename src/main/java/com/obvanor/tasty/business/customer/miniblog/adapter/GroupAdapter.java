/*
 * Lists DishGroupDto entries as DishGroupViewHolder rows that share one listener, and keeps each
 * group's selected flag in step with its row.
 */
package com.obvanor.tasty.business.customer.miniblog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.miniblog.callback.DishGroupListener;
import com.obvanor.tasty.business.customer.miniblog.callback.DishGroupViewHolder;
import com.obvanor.tasty.entity.store.details.DishGroupDto;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter {
    private ArrayList<DishGroupDto> groups;
    private DishGroupListener listener;

    public GroupAdapter(DishGroupListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupHolder((DishGroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    public DishGroupViewHolder createGroupHolder(ViewGroup parent, int viewType){
        return new DishGroupViewHolder(parent, listener);
    }

    /**
     * A missing list or an out-of-range position is ignored; the flag is written only when it
     * differs, but the row is refreshed in either case.
     */
    public void setGroupSelected(int position, boolean selectable){
        if(groups != null && position >= 0 && position < groups.size()) {
            if(groups.get(position).isSelected() != selectable) {
                groups.get(position).setSelected(selectable);
            }
            notifyItemChanged(position);
        }
    }

    public void bindGroupHolder(DishGroupViewHolder holder, int position){
        holder.bind(groups.get(position), position);
    }

    public void setGroups(ArrayList<DishGroupDto> groups){
        // A new list reference triggers a full reset, while passing the same list again rebinds
        // every existing row so that changes made to that list in place are shown.
        if(this.groups != groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }else {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

}
