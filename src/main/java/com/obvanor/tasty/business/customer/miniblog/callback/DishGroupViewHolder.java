/*
 * Shows one dish group as a selectable button and reports taps on it. bind copies the group's name
 * and selected flag onto the button and stores the group and position that the next tap reports. A
 * tap on an unselected button notifies the listener, then marks the button selected; a tap on one
 * already selected does nothing.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.DishGroupDto;

public class DishGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private DishGroupListener listener;
    private Button button;
    private DishGroupDto group;
    private int position;

    public DishGroupViewHolder(ViewGroup parent, DishGroupListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miniblog_group, parent, false));
        this.listener = listener;
        button = (Button) itemView;
        button.setOnClickListener(this);
    }

    public void bind(DishGroupDto d, int position) {
        // A null group leaves the previous group, position and button state in place.
        if (d != null) {
            group = d;
            this.position = position;
            button.setText(group.groupName);
            button.setSelected(group.isSelected());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mgb_btn_normal:
                if (!v.isSelected()) {
                    listener.onGroupSelected(group, position);
                    v.setSelected(true);
                }
                break;
        }
    }
}
