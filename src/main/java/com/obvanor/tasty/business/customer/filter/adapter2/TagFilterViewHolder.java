/*
 * Renders one tag category as a name plus a wrapping row of checkboxes, one per tag. Each checkbox
 * gets the shared click listener and carries its TagListDto as the view tag. The holder keeps a
 * caller-owned checkbox list in step with what it shows, dropping its old boxes before adding new
 * ones.
 */
package com.obvanor.tasty.business.customer.filter.adapter2;

import am.widget.wraplayout.WrapLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.config.start.StoreTagListDto;
import com.obvanor.tasty.entity.config.start.TagListDto;
import com.obvanor.tasty.util.DrawableUtils;

import java.util.List;

public class TagFilterViewHolder extends RecyclerView.ViewHolder {

    private final TextView categoryNameView;
    private final WrapLayout tagsLayout;

    public TagFilterViewHolder(View itemView) {
        super(itemView);
        categoryNameView = (TextView) itemView.findViewById(R.id.ist_tv_categoryName);
        tagsLayout = (WrapLayout) itemView.findViewById(R.id.ist_wlyt_tags);
    }

    public void bindTags(StoreTagListDto category, View.OnClickListener listener,
                         List<CheckBox> checkBoxList) {
        categoryNameView.setText(category.categoryName);

        // A null tag list leaves only the category name; checkboxes from an earlier bind are
        // removed first, so rebinding the same holder replaces them.
        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
            // This must run before removeAllViews, because afterwards getChildCount is 0.
            // List.remove(Object) matches by equality and ignores children not in the list.
            checkBoxList.remove(tagsLayout.getChildAt(i));
        }
        tagsLayout.removeAllViews();
        if (category.tagList != null) {
            for (TagListDto tag : category.tagList) {
                CheckBox cb = (CheckBox) LayoutInflater.from(tagsLayout.getContext()).inflate(R.layout
                        .item_fiter_tag, tagsLayout, false);
                // The tag background is built in code with a fixed colour instead of coming from
                // the inflated layout.
                am.project.support.background.EditTextStyler.setBackground(cb, DrawableUtils.createTagDrawable(cb.getContext(), 0xFFF20E0F, false));
                cb.setText(tag.tagName);
                cb.setOnClickListener(listener);
                // The click listener can read the TagListDto back with getTag. The checked state
                // is copied from tag.selected here and is not written back by this class.
                cb.setTag(tag);
                cb.setChecked(tag.selected);
                tagsLayout.addView(cb);
                // The caller's list collects the checkboxes currently shown; this holder's earlier
                // ones were taken out above.
                checkBoxList.add(cb);
            }
        }
    }
}
