/*
 * Shows a list of GroupDto items in a RecyclerView, one GroupViewHolder per row inflated from
 * item_select_group. setGroups swaps in a new list and redraws every row. The RecyclerView
 * callbacks delegate to createHolder and bindHolder. The adapter holds the caller's list itself,
 * so check toggles made by the holders change the GroupDto objects in that same list.
 */
package com.obvanor.tasty.business.operator.edittasty.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.edittasty.group.viewholder.GroupViewHolder;
import com.obvanor.tasty.entity.edittasty.GroupDto;

import java.util.List;

/**
 * 选择分组的适配器
 */
public class SelectGroupAdapter extends RecyclerView.Adapter {
    /**
     * Null until setGroups is called; getItemCount then reports 0, so nothing is bound.
     */
    private List<GroupDto> groups;

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group, parent, false);
        return new GroupViewHolder(view);
    }

    public void bindHolder(GroupViewHolder holder, int position) {
        // Positions outside 0..size-1 are ignored instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            holder.bind(groups.get(position));
        }
    }

    public void setGroups(List<GroupDto> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns whatever createHolder builds, and that
        // is always a GroupViewHolder.
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
