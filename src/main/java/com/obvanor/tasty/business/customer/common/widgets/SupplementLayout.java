/*
 * Wrapping row of supplement buttons with a selection limit. selectedCount tracks how many
 * children are selected so that onClick can enforce maxCount. With a limit of one, taps move the
 * single selection; with a higher limit, a tap past it goes to the SupplementListener instead of
 * selecting. Changes are reported through onSelectionChanged, but only while the layout is
 * attached to a parent.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

public class SupplementLayout extends WrapLayout implements View.OnClickListener {

    private ArrayList<SupplementDto> supplements;
    private int maxCount = 0;
    /**
     * Kept in step with the selected children by bindItems, clearSelection, setItemSelected and
     * onClick.
     */
    private int selectedCount = 0;
    private SupplementListener listener;

    public SupplementLayout(Context context) {
        super(context);
    }

    public SupplementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupplementLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindItems() {
        if (supplements != null && supplements.size() > 0) {
            int i = 0;
            for (; i < supplements.size(); ++i) {
                SupplementDto supplement = supplements.get(i);
                View view = getChildAt(i);
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_item, this, false);
                    addView(view);
                    view.setOnClickListener(this);
                }
                view.setVisibility(VISIBLE);
                view.setTag(supplement);

                if (view instanceof Button) {
                    ((Button) view).setText(supplement.supplementName);
                }
            }
            for (; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                // Hiding a selected child removes it from the count; reused visible children keep
                // their selected state across setData.
                if (view.isSelected()) {
                    --selectedCount;
                }
                view.setVisibility(GONE);
                view.setSelected(false);
                view.setTag(null);
            }
        } else {
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                if (view.isSelected()) {
                    --selectedCount;
                }
                view.setVisibility(GONE);
                view.setSelected(false);
                view.setTag(null);
            }
        }
    }

    private void notifyChanged() {
        // Silent while detached, for example when SpecLayout preselects an item before the layout
        // is added anywhere.
        if (getParent() != null && listener != null) {
            listener.onSelectionChanged();
        }
    }

    public void clearSelection() {
        // When nothing is selected there is no callback.
        if (selectedCount != 0) {
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).setSelected(false);
            }
            selectedCount = 0;
            notifyChanged();
        }
    }

    public void setItemSelected(int index, boolean selected) {
        View view = getChildAt(index);
        // Only a visible child whose state actually changes is touched, so repeat calls do not
        // drift the count.
        if (view != null && view.getVisibility() == VISIBLE && view.isSelected() != selected) {
            view.setSelected(selected);
            selectedCount += (selected ? 1 : -1);
            notifyChanged();
        }
    }

    public int getItemCount() {
        return supplements == null ? 0 : supplements.size();
    }

    /**
     * Collects the tags of visible selected children in child order, so the list follows display
     * order rather than the order they were picked.
     */
    public ArrayList<SupplementDto> getSupplementSelected() {
        ArrayList<SupplementDto> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE && view.isSelected()) {
                selected.add((SupplementDto) view.getTag());
            }
        }
        return selected;
    }

    @Override
    public void onClick(View view) {
        if (view.isSelected()) {
            // a single-choice item cannot be deselected
            if (maxCount == 1) {
                return;
            }
            view.setSelected(false);
            --selectedCount;
        } else {
            // Example with maxCount 2 and two picked: a third tap goes to onSupplementSelected and
            // nothing changes, but with no listener the tap falls through and selects a third. A
            // maxCount of 0 reaches this branch on the first tap.
            if (maxCount <= selectedCount) {
                if (maxCount == 1) {
                    // single choice: move the selection to the clicked item
                    for (int i = 0; i < getChildCount(); ++i) {
                        View v = getChildAt(i);
                        if (v.getVisibility() == VISIBLE) {
                            // The selected count stays the same because one item replaces another.
                            v.setSelected(v == view);
                        }
                    }
                    notifyChanged();
                    return;
                }
                // limit reached: let the listener handle it
                if (listener != null) {
                    // Returns before notifyChanged because no selection changed.
                    listener.onSupplementSelected((SupplementDto) view.getTag());
                    return;
                }
            }
            view.setSelected(true);
            ++selectedCount;
        }
        notifyChanged();
    }

    public void setData(ArrayList<SupplementDto> supplements) {
        // New data rebinds the buttons but keeps maxCount, which callers set separately.
        this.supplements = supplements;
        bindItems();
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setOnSupplementListener(SupplementListener listener) {
        this.listener = listener;
    }

}
