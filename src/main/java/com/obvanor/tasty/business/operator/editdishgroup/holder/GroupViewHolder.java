/*
 * Holds either a normal group row or the add-group footer, depending on the view type it is built
 * with. The constructor looks up only that type's views and attaches the adapter's click listener
 * to them. bindGroup sets each row's name, checkbox and arrow images, and stores the GroupDto as
 * the tag of each clickable control so the adapter's onClick can find the group.
 */
package com.obvanor.tasty.business.operator.editdishgroup.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.edittasty.GroupDto;

public class GroupViewHolder extends RecyclerView.ViewHolder{
    /**
     * Values match what GroupListAdapter.getItemViewType returns.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    private TextView nameView;
    private ViewGroup defShowLayout;
    public CheckBox checkBox;
    private ImageView deleteIcon;
    private ImageView editIcon;
    private ImageView moveUpIcon;
    private ImageView moveDownIcon;

    private TextView addGroupView;
    private ViewGroup addGroupLayout;

    /**
     * Fields of the other view type stay null, so a footer holder must never receive bindGroup.
     */
    public GroupViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);
        switch (viewType){
            case TYPE_NORMAL:
                nameView = (TextView)itemView.findViewById(R.id.iegn_tv_name);
                defShowLayout = (ViewGroup)itemView.findViewById(R.id.iegn_llyt_defShow);
                checkBox = (CheckBox)itemView.findViewById(R.id.iegn_cb);
                defShowLayout.setOnClickListener(listener);
                deleteIcon = (ImageView)itemView.findViewById(R.id.iegn_iv_del);
                editIcon = (ImageView)itemView.findViewById(R.id.iegn_iv_edit);
                moveUpIcon = (ImageView)itemView.findViewById(R.id.iegn_iv_move_up);
                moveDownIcon = (ImageView)itemView.findViewById(R.id.iegn_iv_move_down);
                deleteIcon.setOnClickListener(listener);
                editIcon.setOnClickListener(listener);
                moveUpIcon.setOnClickListener(listener);
                moveDownIcon.setOnClickListener(listener);
                break;
            case TYPE_FOOTER:
                addGroupView = (TextView) itemView.findViewById(R.id.iegf_tv_add_group);
                addGroupLayout = (ViewGroup)itemView.findViewById(R.id.iegf_llyt);
                addGroupView.setOnClickListener(listener);
                break;
        }
    }
    /**
     * index and count are the row's position and the number of groups, used to choose the arrow
     * images.
     */
    public void bindGroup(GroupDto group, int index, int count){
        if(group==null)return;
        defShowLayout.setTag(group);
        deleteIcon.setTag(group);
        editIcon.setTag(group);
        moveUpIcon.setTag(group);
        moveDownIcon.setTag(group);
        // With count 3, index 0 gets the not-move-up image and index 2 the not-move-down image;
        // index 1 gets both active arrows.
        moveUpIcon.setBackgroundDrawable(index==0?ContextCompat.getDrawable(moveUpIcon.getContext(), R.drawable.ic_dish_group_not_move_up):ContextCompat.getDrawable(moveUpIcon.getContext(), R.drawable.ic_dish_group_move_up));
        moveDownIcon.setBackgroundDrawable(index==count-1?ContextCompat.getDrawable(moveDownIcon.getContext(), R.drawable.ic_dish_group_not_move_down):ContextCompat.getDrawable(moveDownIcon.getContext(), R.drawable.ic_dish_group_move_down));
        nameView.setText(group.groupName);
        checkBox.setChecked(group.checked());
    }
}
