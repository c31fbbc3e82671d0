/*
 * One row of the group picker: a title and a checkbox bound to a GroupDto. Tapping anywhere on the
 * row flips the bound group's checked flag and shows the new value on the checkbox, so the
 * selection is kept in the GroupDto rather than in the view.
 */
package com.obvanor.tasty.business.operator.edittasty.group.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.edittasty.GroupDto;

/**
 * 选择分组 ViewHolder
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private CheckBox checkBox;
    private TextView titleView;
    /**
     * Last group passed to bind; null until then.
     */
    private GroupDto group;

    public GroupViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.isg_tv_title);
        checkBox = (CheckBox) itemView.findViewById(R.id.isg_cb);
        itemView.setOnClickListener(this);
    }

    public void bind(GroupDto group) {
        // A null group leaves the previously bound group and the view contents as they were.
        if (group == null) return;
        this.group = group;
        titleView.setText(group.groupName);
        checkBox.setChecked(group.checked);
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = this.checkBox;
        // With no bound group the box is just cleared; otherwise the flag is inverted in the DTO
        // and that new value is shown, e.g. false becomes true and the box gets checked.
        boolean checked = false;
        if (group != null) {
            checked = group.checked = !group.checked;
        }
        cb.setChecked(checked);
    }
}
