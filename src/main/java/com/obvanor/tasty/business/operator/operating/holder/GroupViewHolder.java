/*
 * Binds one GroupDto to a name TextView. It tags the view with the group so the shared click
 * listener can recover it, and colors the text by whether the group is selected.
 */
package com.obvanor.tasty.business.operator.operating.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.edittasty.GroupDto;

/**
 * RecyclerView ViewHolder.
 *
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    /**
     * The click listener goes on the name view only, so taps elsewhere in the row are not
     * reported.
     */
    public GroupViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.idg_tv_name);
        nameView.setOnClickListener(listener);
    }

    public void bind(GroupDto group, boolean selected) {
        // A null group leaves the previous tag, text and color in place.
        if (group != null) {
            nameView.setTag(group);
            nameView.setText(group.groupName);
            nameView.setTextColor(selected ? 0xFFFF002C : 0xFF666666);
        }
    }
}
