/*
 * Shows GroupDto names in a RecyclerView and tracks one selected index. Each holder's name view
 * carries its GroupDto as a tag and sends clicks back here. onClick finds the tagged group's
 * index, reports the old and new index plus the list size to GroupSelectListener, then rebinds all
 * rows so only the new selection is highlighted. Selection starts at 0, and setGroups does not
 * reset it.
 */
package com.obvanor.tasty.business.operator.operating.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.operating.holder.GroupViewHolder;
import com.obvanor.tasty.entity.edittasty.GroupDto;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final GroupSelectListener listener;
    /**
     * Compared with each bound position in bindHolder; a row is highlighted only on an exact
     * match.
     */
    private int selectedPosition = 0;
    private List<GroupDto> groups;

    public GroupAdapter(GroupSelectListener listener) {
        this.listener = listener;
    }

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root, so the item layout's root params are not resolved against
        // the RecyclerView.
        return new GroupViewHolder(View.inflate(parent.getContext(), R.layout.item_dish_group, null), this);
    }

    /**
     * Does not notify; the caller must trigger a rebind for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void bindHolder(GroupViewHolder holder, int position) {
        // Out-of-range positions or a null list bind nothing, leaving the holder as it was.
        if (groups != null && position >= 0 && position < getItemCount()) {
            holder.bind(groups.get(position), selectedPosition == position);
        }
    }

    /**
     * Keeps the caller's list by reference, so later outside edits appear on the next rebind.
     */
    public void setGroups(ArrayList<GroupDto> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the name view are handled; the tag must be the GroupDto set in
        // GroupViewHolder.bind.
        if (v.getId() == R.id.idg_tv_name) {
            if (v.getTag() != null && v.getTag() instanceof GroupDto) {
                if (listener != null) {
                    GroupDto group = (GroupDto) v.getTag();
                    int lastSelected = selectedPosition;
                    // indexOf relies on GroupDto equality and gives -1 if the group is not in the
                    // list, in which case no row matches.
                    selectedPosition = groups.indexOf(group);
                    listener.onGroupSelected(lastSelected, selectedPosition, groups.size(), group);
                    // Rebinds every row, not only the old and new ones. For example, with 5 groups
                    // and a move from 1 to 3, all 5 rows are refreshed.
                    notifyItemRangeChanged(0, getItemCount());
                }
            }
        }
    }
}
