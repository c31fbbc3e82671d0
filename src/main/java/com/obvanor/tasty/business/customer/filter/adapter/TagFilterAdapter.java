/*
 * Adapter with one row per tag group. Each row is bound by TagFilterViewHolder, which gets this
 * adapter as its click listener and the shared checkbox list. Clicking a checkbox tagged with a
 * TagListDto toggles that tag, tracks a running selected count and refuses selections past nine.
 * It also updates the clear button and the limit hint it was given. The count comes only from
 * setSelectedCount and later toggles; it is never recomputed from the flags.
 */
package com.obvanor.tasty.business.customer.filter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.filter.adapter2.TagFilterViewHolder;
import com.obvanor.tasty.entity.config.start.StoreTagListDto;
import com.obvanor.tasty.entity.config.start.TagListDto;

import java.util.ArrayList;
import java.util.List;

public class TagFilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private int selectedCount = 0;
    private TextView clearButton, maxTagHint;
    private List<StoreTagListDto> tagGroups;
    /**
     * This list is passed to every holder when binding, and uncheckAll unchecks whatever it holds.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Loaded once from the application context and replayed on the hint each time the limit is
     * hit.
     */
    private final Animation scaleAnimation = AnimationUtils.loadAnimation(TastyApplication.getContext(), R.anim.tv_scale);

    public TagFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TagFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_tag, parent, false));
    }

    /**
     * The count changes before the limit check. At nine selected, a tenth click raises it to 10.
     * Because that is over 9 and a selection, it drops back to 9, the hint is shown and animated,
     * the checkbox is unchecked and the flag stays false. A count below 9 hides the hint, and at
     * exactly 9 the hint is left unchanged.
     */
    private void toggleTag(TagListDto dto, CheckBox cb) {
        boolean select;
        if (dto.selected) {
            select = false;
            // Keeps the count from going below zero if it was set lower than the real number of
            // selections.
            if (selectedCount > 0) selectedCount--;
        } else {
            select = true;
            selectedCount++;
        }
        // Either view may be missing if its setter was never called, so each update is skipped
        // when it is null.
        if (null != clearButton) {
            clearButton.setClickable(selectedCount != 0);
            clearButton.setTextColor(selectedCount == 0 ? 0xFFCCCCCC : 0xFF666666);
        }
        if (null != maxTagHint) {
            // Selecting beyond the limit is refused and the hint is shown
            if (selectedCount > 9) {
                if (select) {
                    selectedCount--;
                    maxTagHint.setVisibility(View.VISIBLE);
                    maxTagHint.setText(maxTagHint.getResources().getString(R.string.fiter_max_tags));
                    maxTagHint.startAnimation(scaleAnimation);
                    cb.setChecked(false);
                    return;
                }
            } else if (selectedCount < 9) {
                maxTagHint.setVisibility(View.INVISIBLE);
            }
        }
        // The flag flips only when the selection was not refused, and the checkbox is then set to
        // match it.
        dto.selected = !dto.selected;
        cb.setChecked(dto.selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void uncheckAll() {
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(false);
        }
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setClearButton(TextView clearButton) {
        this.clearButton = clearButton;
    }

    public void bindHolder(TagFilterViewHolder holder, int position) {
        // Hands the holder the group at this position along with the listener and the shared
        // checkbox list.
        holder.bindTags(tagGroups.get(position), this, checkBoxes);
    }

    public void setTagGroups(List<StoreTagListDto> tagGroups) {
        this.tagGroups = tagGroups;
        // Rebinds every row for the new groups.
        notifyDataSetChanged();
    }

    public void setMaxTagHint(TextView maxTagHint) {
        this.maxTagHint = maxTagHint;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TagFilterViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Shows no rows until setTagGroups has been called.
        return null == tagGroups ? 0 : tagGroups.size();
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Ignores clicks unless the view's tag is a TagListDto and the view is a CheckBox.
        if (null != obj && (obj instanceof TagListDto)) {
            TagListDto dto = (TagListDto) obj;
            if (v instanceof CheckBox) {
                toggleTag(dto, (CheckBox) v);
            }
        }
    }
}
