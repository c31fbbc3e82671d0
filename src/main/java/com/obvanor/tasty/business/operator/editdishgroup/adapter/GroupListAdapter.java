/*
 * Shows the editable groups followed by one extra footer row for adding a group, and handles every
 * tap in the rows itself. Moves, deletes, adds and default-show changes edit the list in place,
 * refresh the affected rows, and are then reported to GroupListListener. Holders tag their
 * controls with their GroupDto, and onClick finds a group's position through indexOf on that tag.
 */
package com.obvanor.tasty.business.operator.editdishgroup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.editdishgroup.holder.GroupViewHolder;
import com.obvanor.tasty.entity.edittasty.GroupDto;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Same list object passed to setItems; it is not copied, so changes here are visible to the
     * caller.
     */
    private List<GroupDto> groups;
    private GroupListListener listener;

    public GroupListAdapter(GroupListListener listener){
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Footer type gets the add-group layout; every other type gets the normal row layout.
     */
    public GroupViewHolder createHolder(ViewGroup viewGroup, int viewType){
        switch (viewType){
            case GroupViewHolder.TYPE_FOOTER:
                return new GroupViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_edit_group_footer, viewGroup, false), viewType, this);
            default:
                return new GroupViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_edit_group_normal, viewGroup, false), viewType, this);
        }
    }

    /**
     * Rebinds every row afterwards, so the position-based arrow states are recomputed for the
     * shifted rows.
     */
    public void removeItem(int position){
        if(groups==null)return;
        notifyItemRemoved(position);
        groups.remove(position);
        notifyItemRangeChanged(0, getItemCount());
    }
    /**
     * For example, moveItem(3, 2) refreshes positions 2 and 3, so both swapped rows redraw their
     * arrows.
     */
    public void moveItem(int fromPos, int toPos){
        if(groups==null)return;
        notifyItemMoved(fromPos, toPos);
        GroupDto holder = groups.get(fromPos);
        groups.remove(fromPos);
        groups.add(toPos, holder);
        notifyItemRangeChanged(fromPos<=toPos?fromPos:toPos, 2);
    }
    public void replaceItem(int position, GroupDto entity){
        if(groups==null)return;
        notifyItemChanged(position);
        groups.remove(position);
        groups.add(position, entity);
        // Payload 1 marks a partial rebind of the replaced row.
        notifyItemChanged(position, 1);
    }
    public void bindHolder(GroupViewHolder holder, int position){
        if(groups==null)return;
        // The last position is the footer, which has no GroupDto to bind.
        if(position < 0 || position >= getItemCount()-1)return;
        holder.bindGroup(groups.get(position), position, groups.size());
    }
    public void addItem(GroupDto item) {
        if (groups == null) groups = new ArrayList<>();
        // With 4 groups, start is 4; the refresh begins at 3, so the former last row loses its
        // disabled down arrow.
        int start = groups.size();
        notifyItemInserted(start);
        groups.add(item);
        notifyItemRangeChanged(start>0?start-1:0, getItemCount());
    }


    public void setItems(List<GroupDto> items){
        groups = items;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {//显示的数量就多一个footer
        // One extra row for the footer, even when no list is set.
        return groups == null ? 1 : groups.size()+1;
    }

    @Override
    public int getItemViewType(int position) {//最后一个显示添加按钮
        // Position equal to groups.size() is the footer; a null list makes the only row a footer.
        return groups != null && position != groups.size() ? GroupViewHolder.TYPE_NORMAL : GroupViewHolder.TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((GroupViewHolder)viewHolder, position);
    }

    @Override
    public void onClick(View view) {
        if(listener==null)return;
        switch (view.getId()){
            case R.id.iegf_tv_add_group://新增分组 最后一项
                // Passes groups.size(), the index a new group will take.
                listener.requestEditGroup(groups.size(), true, null);
                break;
            case R.id.iegn_iv_edit://分组修改
                if(view.getTag()!=null&&view.getTag() instanceof GroupDto){
                    GroupDto group = (GroupDto)view.getTag();
                    listener.requestEditGroup(groups.indexOf(group), false, group);
                }
                break;
            case R.id.iegn_iv_del://分组删除
                if(view.getTag()!=null&&view.getTag() instanceof GroupDto){
                    GroupDto group = (GroupDto)view.getTag();
                    listener.requestDeleteGroup(groups.indexOf(group), group);
                }
                break;
            case R.id.iegn_iv_move_up://向上移动
                if(view.getTag()!=null&&view.getTag() instanceof GroupDto){
                    GroupDto group = (GroupDto)view.getTag();
                    int mv = groups.indexOf(group);
                    // The first row cannot move up; the last row cannot move down below.
                    if(mv==0)return;
                    moveItem(mv, mv - 1);
                    listener.moveGroupUp(group.groupId);
                }
                break;
            case R.id.iegn_iv_move_down://向下移动
                if(view.getTag()!=null&&view.getTag() instanceof GroupDto){
                    GroupDto group = (GroupDto)view.getTag();
                    int mv = groups.indexOf(group);
                    if(mv==groups.size()-1)return;
                    moveItem(mv, mv + 1);
                    listener.moveGroupDown(group.groupId);
                }
                break;
            case R.id.iegn_llyt_defShow://设为默认
                if(view.getTag()!=null&&view.getTag() instanceof GroupDto){
                    GroupDto group = (GroupDto)view.getTag();
                    // Turns this group's defaultShow on or off. When it is turned on, any other
                    // group whose checked() is true is cleared. The listener receives the new
                    // state.
                    int checked = groups.indexOf(group);
                    boolean b = group.checked();
                    group.defaultShow = b?0:1;
                    for(int i=0;i<groups.size();i++)
                        if((checked!=i)&&groups.get(i).checked())
                            groups.get(i).defaultShow=0;
                    notifyDataSetChanged();
                    listener.setDefaultShow(group.groupId, !b);
                }
                break;
        }
    }
}
