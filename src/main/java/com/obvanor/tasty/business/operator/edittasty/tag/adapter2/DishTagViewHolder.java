/*
 * Shows one selectable tag in a list: the constructor gives the check box a green state-based
 * background and puts the given click listener on the whole item. bind stores the tag object on
 * the item view, so a handler that receives that view can get it back through getTag.
 */
package com.obvanor.tasty.business.operator.edittasty.tag.adapter2;

import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.config.start.operator.DishTagDto;
import com.obvanor.tasty.util.DrawableUtils;

/**
 * 操作者 - 菜品标签 - item
 */
public class DishTagViewHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;

    public DishTagViewHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.idt_cb_tag);
        //创建一个绿色StateListDrawable
        android.graphics.drawable.Drawable sld = DrawableUtils.createTagDrawable(checkBox.getContext(), 0xFF23B326, true);
        //替换
        EditTextStyler.setBackground(checkBox, sld);
        itemView.setOnClickListener(itemClickListener);
    }

    public void bind(DishTagDto data) {
        // This runs on every bind because holders are recycled, and otherwise the view would keep
        // the tag of the row it showed before.
        itemView.setTag(data);
        checkBox.setText(data.name);
        checkBox.setChecked(data.selected);
    }
}
