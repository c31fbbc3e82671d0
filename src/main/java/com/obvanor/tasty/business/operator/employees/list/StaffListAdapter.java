/*
 * Feeds a RecyclerView with staff rows built by StaffViewHolder, optionally followed by one
 * load-more footer at the end. setItems replaces the list and the footer flag, and appendItems
 * extends them; the item count and view types are derived from both. Binding the footer resets it
 * and hands its frame to the callback so that the next page can be requested. Clicks on staff rows
 * become onStaffClick calls, with the staff read from the row's tag.
 */
package com.obvanor.tasty.business.operator.employees.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.employees.item.StaffViewHolder;
import com.obvanor.tasty.entity.store.employees.StaffDto;

import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<StaffViewHolder> implements View.OnClickListener {
    /**
     * These values must match the cases in StaffViewHolder's constructor.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_LOAD_MORE = 1;
    private StaffListCallback callback;
    private String filter;
    private List<StaffDto> staffList;
    private boolean showLoadMore;

    public StaffListAdapter(StaffListCallback callback) {
        this.callback = callback;
    }

    public StaffViewHolder createStaffViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_LOAD_MORE:
                return new StaffViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_order_loadmore, parent, false), viewType, this);

            case ITEM_VIEW_TYPE_ITEM:
            default:
                return new StaffViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_employess_list, parent, false), viewType, this);
        }
    }

    public void bindStaffViewHolder(StaffViewHolder holder, int position) {
        // The footer is always the last position; for example, 20 staff plus the footer give 21
        // rows, and position 20 is the footer.
        if (showLoadMore && position == getItemCount() - 1) {
            holder.resetLoadMore();
            if (callback != null) {
                callback.onLoadMoreReady(holder.getLoadMoreFrame());
            }
        } else {
            StaffDto order = staffList.get(position);
            holder.bind(order, filter);
        }
    }

    public void setItems(List<StaffDto> items, boolean hasLoadMore) {
        // The list is kept by reference, so appendItems later adds into the caller's list.
        this.staffList = items;
        showLoadMore = hasLoadMore;
        notifyDataSetChanged();
    }

    public void appendItems(List<StaffDto> items, boolean hasLoadMore) {
        if (items == null) {
            return;
        }

        if (this.staffList == null) {
            setItems(items, hasLoadMore);
        } else {
            // Computed before showLoadMore changes; with a footer shown this is the footer's slot,
            // for example 20 items plus the footer give 21, so new items start at 20.
            int insertPosition = getItemCount() - 1;

            this.showLoadMore = hasLoadMore;
            if (staffList.addAll(items)) {
                // Inserting at the old footer slot; without a new footer, the old footer row is
                // removed first so that every appended item is reported as inserted.
                if (!showLoadMore) {
                    notifyItemRemoved(insertPosition);
                }
                notifyItemRangeInserted(insertPosition, items.size());
            } else {
                // When nothing was added, a kept footer triggers a full refresh; otherwise only
                // the footer row is reported removed.
                if (showLoadMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(insertPosition);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, even when the footer flag is set.
        return (staffList != null) ? staffList.size() +
                (showLoadMore ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1 && showLoadMore) ?
                ITEM_VIEW_TYPE_LOAD_MORE : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder, int position) {
        bindStaffViewHolder(holder, position);
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStaffViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag set by StaffViewHolder.bind identifies the clicked staff; views without a
        // StaffDto tag are ignored.
        if (callback != null && tag != null && tag instanceof StaffDto) {
            StaffDto order = (StaffDto) tag;
            callback.onStaffClick(order);
        }
    }
}
