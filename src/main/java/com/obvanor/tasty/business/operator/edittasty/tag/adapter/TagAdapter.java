/*
 * Supplies the tag grid for TagActivity and tracks which tag names are selected. A tap on a cell
 * reaches onClick, which finds the tapped DishTagDto and toggles it, allowing at most five
 * selections. Each toggle updates both the DTO's flag and the shared list of selected names given
 * in setInitialTags. hasChanged compares that list with the copy taken in setInitialTags, and the
 * activity uses the result to decide whether leaving needs a confirmation.
 */
package com.obvanor.tasty.business.operator.edittasty.tag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.edittasty.tag.adapter2.DishTagViewHolder;
import com.obvanor.tasty.entity.config.start.operator.DishTagDto;
import com.obvanor.tasty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    /**
     * Snapshot of the starting names, which hasChanged compares against selectedNames.
     */
    private final List<String> initialSelected;
    /**
     * The caller's own list, edited in place by toggleTag.
     */
    private List<String> selectedNames;
    private List<DishTagDto> tags;

    /**
     * Starts at the number of initial names, so names that are absent from the grid still count
     * toward the limit of five.
     */
    private int selectedCount = 0;

    public TagAdapter(Context context) {
        this.initialSelected = new ArrayList<>();
        this.context = context;
    }

    public DishTagViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the holder gets this adapter as its click listener.
        return new DishTagViewHolder(View.inflate(parent.getContext(), R.layout.item_dish_tag, null), this);
    }

    public void bindHolder(DishTagViewHolder holder, int position) {
        DishTagDto tag = tags.get(position);
        holder.bind(tag);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DishTagViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The tapped view carries its DishTagDto as its tag; views with any other tag are ignored.
        if (tag != null && tag instanceof DishTagDto) {
            DishTagDto data = (DishTagDto) tag;
            toggleTag(tags.indexOf(data), data);
        }
    }

    private void toggleTag(int position, DishTagDto tag) {
        // The count is moved first and rolled back if it passes five; deselecting at 0 does not
        // take it below zero.
        if (tag.selected) {
            if (selectedCount > 0) {
                selectedCount--;
            }
        } else {
            selectedCount++;
        }

        // Example: with 5 selected, picking a sixth raises the count to 6, so it drops back to 5,
        // a toast is shown and the tag stays unselected.
        if (selectedCount > 5) {
            selectedCount--;
            ToastUtils.makeText(this.context, "最多选择5个标签", Toast.LENGTH_SHORT).show();
        } else {
            // Within the limit the flag flips and the name list follows, so the caller's list
            // tracks the visible selection.
            tag.selected = !tag.selected;

            if (tag.selected) {
                selectedNames.add(tag.name);
            } else {
                selectedNames.remove(tag.name);
            }

            notifyItemChanged(position);
        }
    }

    public void setInitialTags(List<String> selectedTags) {
        // initialSelected gets a copy of the names while selectedNames keeps the list itself;
        // hasChanged relies on the two being separate.
        this.initialSelected.addAll(selectedTags);
        this.selectedNames = selectedTags;
        // Must run before any tap or hasChanged call, as both use selectedNames.
        this.selectedCount = selectedTags.size();
    }

    /**
     * 前后标签一致false
     *
     * @return 前后标签发生变化true
     */
    public boolean hasChanged() {
        boolean changed = true;

        // Different sizes mean a change. With equal sizes, a change needs a current name that is
        // missing from the start: [A, B] to [A, C] is a change, while [B, A] is not, since order
        // is ignored.
        if (this.initialSelected.size() == this.selectedNames.size()) {
            changed = false;

            for (String name : this.selectedNames) {
                // Any name missing from the starting selection marks the tags as changed.
                if (!this.initialSelected.contains(name)) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    public void setTags(List<DishTagDto> tags) {
        // Replaces the list and redraws the whole grid.
        this.tags = tags;
        notifyDataSetChanged();
    }
}
