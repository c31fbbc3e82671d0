/*
 * Backs the employee RecyclerView with the items list plus one trailing footer row for adding. A
 * row's type depends on its position: the index equal to items.size() is the footer, and while
 * items is null every position is. Holders get this adapter as their click listener. onClick sends
 * footer taps to onAddClick and employee-row taps to onItemEdit, taking the employee from the
 * clicked view's tag.
 */
package com.obvanor.tasty.business.operator.storeoauth.healthemployee.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.holder.HealthEmployeeViewHolder;
import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;

import java.util.List;

public class EmployeeListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private List<HealthyEmployeeDto> items;
    private EmployeeItemListener listener;

    public EmployeeListAdapter(EmployeeItemListener listener) {
        this.listener = listener;
    }

    /**
     * An unknown view type falls through to the normal employee layout.
     */
    public HealthEmployeeViewHolder createHolder(ViewGroup parent, int viewType) {
        HealthEmployeeViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_FOOTER:
                holder = new HealthEmployeeViewHolder(View.inflate(parent.getContext(), R.layout.item_health_employee_list_footer, null), viewType, this);
                break;
            case VIEW_TYPE_NORMAL:
            default:
                holder = new HealthEmployeeViewHolder(View.inflate(parent.getContext(), R.layout.item_health_employee_list_normal, null), viewType, this);
        }

        return holder;
    }

    public void bindHolder(HealthEmployeeViewHolder holder, int position) {
        // Binds only employee rows, positions 0 to count-2. For example, with 3 items the count is
        // 4, rows 0 to 2 are bound and footer row 3 is left as inflated.
        if ((getItemCount() > 1) && (position >= 0) && (position < getItemCount() - 1) && (items != null)) {
            holder.bind(items.get(position));
        }
    }

    /**
     * Does nothing before setItems has supplied a list. With 2 items, the new one goes to index 2
     * and the footer moves to 3.
     */
    public void addItem(HealthyEmployeeDto item) {
        if (items != null) {
            int position = items.size();
            notifyItemInserted(position);
            items.add(item);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    /**
     * An out-of-range position makes remove throw; the exception is caught and ignored, which
     * leaves the list unchanged.
     */
    public void replaceItem(HealthyEmployeeDto item, int position) {
        try {
            if (items != null) {
                notifyItemChanged(position);
                items.remove(position);
                items.add(position, item);
                notifyItemRangeChanged(position, 1);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Keeps the given list itself, so addItem and replaceItem change the caller's list.
     */
    public void setItems(List<HealthyEmployeeDto> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // the last row is always the "add employee" footer
    @Override
    public int getItemCount() {
        // With null items the count is 1, so only the footer shows.
        return (items == null) ? 1 : (items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return (items == null || position == items.size()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HealthEmployeeViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ihelf_rlyt:
                if (listener != null) {
                    listener.onAddClick();
                }
                break;
            case R.id.iheln_llyt:
                Object tag = v.getTag();
                if ((tag != null) && (tag instanceof HealthyEmployeeDto) && (listener != null)) {
                    HealthyEmployeeDto item = (HealthyEmployeeDto) tag;
                    // indexOf finds the first entry equal to the tagged employee, which is the
                    // index the activity later passes to replaceItem.
                    listener.onItemEdit(item, items.indexOf(item));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
