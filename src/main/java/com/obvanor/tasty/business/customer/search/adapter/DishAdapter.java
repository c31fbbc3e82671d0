/*
 * Feeds dish search results into a RecyclerView and adds one load-more footer row at the end while
 * hasMore is true. Callers load the first page with setDishes and later pages with appendDishes.
 * Binding the footer asks the DishListener for the next page, and the footer's d callback passes
 * its layout on through onRetry. Row clicks come back to onClick and are routed by view id.
 * dishes, keyword and hasMore drive the count, view type and bind logic, so change them only
 * through the methods that notify the RecyclerView.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.search.result.DishViewHolder;
import com.obvanor.tasty.entity.store.details.DishDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Dish Adapter
 */
public class DishAdapter extends RecyclerView.Adapter implements am.widget.stateframelayout.h, View.OnClickListener {

    /**
     * May be null; every callback checks it first, so clicks and paging requests are then dropped.
     */
    private final DishListener listener;

    /**
     * Starts empty, but setDishes can replace it with null, and getItemCount then reports 0 even
     * when hasMore is true.
     */
    private List<DishDto> dishes = new ArrayList<>();
    private String keyword;
    /**
     * Decides whether one extra footer row is counted after the dishes.
     */
    private boolean hasMore = false; // whether there is more data

    public DishAdapter(DishListener listener) {
        this.listener = listener;
    }

    @Override
    public DishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DishViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 10 dishes with hasMore gives 11 rows, with positions 0 to 9 for dishes and 10
        // for the footer.
        int size = 0;
        if (dishes != null) {
            size = dishes.size();

            if (hasMore) size += 1; // add a foot for display Load More
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // the last item is the load-more footer (type 1) while there is more data
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

    // Click on the footer's state layout: reset it and retry loading
    @Override
    public void d(StateFrameLayout stateLayout) {
        stateLayout.c();
        if (listener != null) {
            listener.onRetry(stateLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // The provider label gets its own callback, and any other clicked view carrying a DishDto
        // tag counts as a dish click. Views with a missing or foreign tag are ignored.
        if (v.getId() == R.id.isd_tv_provider) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof DishDto) {
                DishDto dish = (DishDto) v.getTag();
                listener.onProviderClick(dish);
            }
        }
        else {
            if (listener != null && v.getTag() != null && v.getTag() instanceof DishDto) {
                DishDto dish = (DishDto) v.getTag();
                listener.onDishClick(dish);
            }
        }
    }

    public DishViewHolder createHolder(ViewGroup parent, int type) {
        DishViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1, as returned by getItemViewType, gets the shared load-more layout; every other
        // type gets the dish row layout.
        switch (type) {
            case 1: {
                View view = inflater.inflate(R.layout.item_search_loadmore, parent, false);
                holder = new DishViewHolder(view, type, this, this);
                break;
            }

            default: {
                View view = inflater.inflate(R.layout.item_search_dish, parent, false);
                holder = new DishViewHolder(view, type, this, this);
                break;
            }
        }

        return holder;
    }

    public void bindHolder(DishViewHolder holder, int position) {
        // Binding the footer shows its loading state and requests the next page. RecyclerView
        // binds a row as it is about to appear, so scrolling to the end starts the load, and it
        // starts again whenever the footer is rebound.
        if (hasMore && position == getItemCount() - 1) {
            holder.showLoading();
            if (listener != null) {
                listener.onLoadMore(holder.getLoadMore());
            }
        }
        else {
            // Outside the footer case, position is below dishes.size(), because the footer is
            // counted only while hasMore is true.
            holder.bind(dishes.get(position), keyword, position);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // Every dish row is bound with the keyword, so all rows are refreshed rather than a range.
        notifyDataSetChanged();
    }

    public void setDishes(List<DishDto> dishes, boolean hasMore) {
        // Keeps the caller's list itself; appendDishes later adds into this same list object.
        this.dishes = dishes;
        this.hasMore = hasMore;

        notifyDataSetChanged();
    }

    public void appendDishes(List<DishDto> dishes, boolean hasMore) {
        if (dishes == null) return;

        if (this.dishes != null) {
            // Read before hasMore changes, so pos is the old last row, which is the footer when
            // hasMore was true. Example: 10 dishes plus a footer gives pos 10.
            int pos = getItemCount() - 1; // a footer (hasMore display Load More)
            this.hasMore = hasMore;

            // If paging has ended, the row at pos is reported removed; then the new dishes are
            // reported inserted from pos. Example: pos 10 and 5 new dishes puts them at 10 to 14,
            // and the footer, if still shown, at 15.
            if (this.dishes.addAll(dishes)) {
                if (!this.hasMore) {
                    notifyItemRemoved(pos);
                }
                notifyItemRangeInserted(pos, dishes.size());
            } else {
                // Nothing was added, as with an empty page: with more still to come the whole list
                // is redrawn, otherwise the row at pos is reported removed.
                if (this.hasMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(pos);
                }
            }
        }
        else {
            // No list is held yet, so this page becomes the list through a full reset.
            setDishes(dishes, hasMore);
        }
    }
}
