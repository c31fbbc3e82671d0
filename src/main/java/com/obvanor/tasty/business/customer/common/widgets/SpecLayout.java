/*
 * Wrapping row of spec buttons where at most one is selected. Each spec is paired by index with
 * its own SupplementLayout of add-on choices. setData rebinds buttons and supplement layouts,
 * reusing them by position. A button tap updates selectedIndex and tells the SpecListener which
 * spec and supplement layout are active, and the supplement layouts' callbacks are relayed to the
 * same listener. The getters read the current spec, its supplements and the picked ones through
 * selectedIndex.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

public class SpecLayout extends WrapLayout implements View.OnClickListener, SupplementListener {

    private ArrayList<SpecDto> specs;
    /**
     * Grows to the largest spec count seen and is indexed like specs; entries beyond the current
     * specs keep their earlier data.
     */
    private ArrayList<SupplementLayout> supplementLayouts = new ArrayList<>();
    private SpecListener listener;
    /**
     * -1 means no spec has been chosen yet.
     */
    private int selectedIndex = -1;

    public SpecLayout(Context context) {
        super(context);
    }

    public SpecLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindSpecs() {
        // Buttons are reused by position: spec i goes into child i, and a button is inflated only
        // when the row is still shorter than the list.
        if (specs != null && specs.size() > 0) {
            int i = 0;
            for (; i < specs.size(); ++i) {
                SpecDto spec = specs.get(i);
                View view = getChildAt(i);
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_item, this, false);
                    addView(view);
                    view.setOnClickListener(this);
                }
                view.setVisibility(VISIBLE);
                view.setTag(spec);

                if (view instanceof Button) {
                    ((Button) view).setText(spec.specName);
                }

                // one supplement layout per spec, reused across data updates
                SupplementLayout supplementLayout;
                if (i < supplementLayouts.size()) {
                    supplementLayout = supplementLayouts.get(i);
                } else {
                    // The listener's container, if any, only supplies layout parameters because
                    // attachToRoot is false; the layout is not added to any parent here.
                    ViewGroup container = (listener == null ? null : listener.getSupplementContainer());
                    supplementLayout = (SupplementLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_choose_supplement, container, false);
                    supplementLayout.setOnSupplementListener(this);
                    supplementLayouts.add(supplementLayout);
                }
                supplementLayout.setData(spec.dishSpecSupplementList);
                supplementLayout.setMaxCount(spec.maxSupplement);
                // Preselects the first supplement; while the layout has no parent its
                // notifyChanged stays silent, so no selection callback fires for this.
                supplementLayout.setItemSelected(0, true);
            }
            // Leftover buttons from a longer earlier list are hidden, deselected and stripped of
            // their spec tag, so onClick skips them.
            for (; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                view.setVisibility(GONE);
                view.setSelected(false);
                view.setTag(null);
            }
        } else {
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                view.setVisibility(GONE);
                view.setSelected(false);
                view.setTag(null);
            }
        }
    }

    public void clearSupplementSelections() {
        for (SupplementLayout supplementLayout : supplementLayouts) {
            supplementLayout.clearSelection();
        }
    }

    /**
     * Goes through onClick, so an index that is hidden or already selected does nothing.
     */
    public void clickSpec(int index) {
        View view = getChildAt(index);
        if (view != null && view.getVisibility() == VISIBLE) {
            view.performClick();
        }
    }

    /**
     * Applies the same index to every supplement layout, not just the selected spec's.
     */
    public void setSupplementSelected(int index, boolean selected) {
        for (SupplementLayout supplementLayout : supplementLayouts) {
            supplementLayout.setItemSelected(index, selected);
        }
    }

    @Override
    public void onSupplementSelected(SupplementDto dto) {
        if (listener != null) {
            // Reached when a supplement layout is already at its limit; the spec reported is the
            // one at selectedIndex.
            listener.onSupplementPicked(specs.get(selectedIndex), dto);
        }
    }

    @Override
    public void onSelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public SpecDto getSelected() {
        if (selectedIndex >= 0 && specs != null && selectedIndex < specs.size()) {
            return specs.get(selectedIndex);
        }
        return null;
    }

    public SupplementLayout getSupplementLayoutSelected() {
        if (selectedIndex >= 0 && selectedIndex < supplementLayouts.size()) {
            return supplementLayouts.get(selectedIndex);
        }
        return null;
    }

    public ArrayList<SupplementDto> getSupplementList() {
        // Returns the full supplement data of the chosen spec, unlike getSupplementSelected, which
        // returns only the picked ones.
        return selectedIndex < 0 || selectedIndex >= specs.size() ? null : specs.get(selectedIndex).dishSpecSupplementList;
    }

    public ArrayList<SupplementDto> getSupplementSelected() {
        if (selectedIndex >= 0 && selectedIndex < supplementLayouts.size()) {
            return supplementLayouts.get(selectedIndex).getSupplementSelected();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Tapping the spec that is already chosen fires nothing.
        if (view.getVisibility() == GONE || view.isSelected()) {
            return;
        }
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            v.setSelected(v == view);
        }

        // The tag is the SpecDto set in bindSpecs, so indexOf finds its position by equals.
        // onSpecSelected runs before onSelectionChanged, and onSelectionChanged fires even when no
        // index matched.
        int index = specs.indexOf(view.getTag());
        if (index != -1) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSpecSelected(specs.get(selectedIndex), supplementLayouts.get(selectedIndex));
            }
        }

        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public void setData(ArrayList<SpecDto> specs) {
        this.specs = specs;
        bindSpecs();
    }

    public void setOnSpecListener(SpecListener listener) {
        this.listener = listener;
    }

}
