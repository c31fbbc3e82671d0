/*
 * Feeds a RecyclerView with a list of OperatorDto followed, when hasLoadMore is set, by one extra
 * load-more row at the last position. Each position is bound through OperatorViewHolder, with the
 * image base URL and basket counts held here passed to every operator bind. The setters for those
 * two values notify all current rows so visible cards rebind, while setOperators and
 * appendOperators replace or grow the list and send matching notifications. The favorite methods
 * change fields of the DTOs in place.
 */
package com.obvanor.tasty.business.customer.nearby.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.nearby.holder.OperatorActionListener;
import com.obvanor.tasty.business.customer.nearby.holder.OperatorViewHolder;
import com.obvanor.tasty.entity.store.operator.OperatorDto;

import java.util.List;

/**
 * RecyclerView的Adapter
 */
public class OperatorListAdapter extends RecyclerView.Adapter<OperatorViewHolder> {

    // ================= Fields ================= //

    private List<OperatorDto> operators;
    /**
     * Handed unchanged to every holder this adapter creates.
     */
    private OperatorActionListener listener;
    private String imageBaseUrl;
    /**
     * When true, getItemCount adds one position after the operators for the load-more row.
     */
    private boolean hasLoadMore;
    /**
     * Keyed by operator id as a string; passed to each bind, which reads the basket count from it.
     */
    private Bundle basketCounts;

    // ================= Constructors ================= //

    public OperatorListAdapter(OperatorActionListener listener) {
        this.listener = listener;
    }

    // ================= View Holder ================= //

    public OperatorViewHolder newHolder(ViewGroup parent, int viewType) {
        return new OperatorViewHolder(parent, viewType, listener);
    }

    public void bindHolder(OperatorViewHolder vh, int position) {
        // E.g. 3 operators with load-more give positions 0 to 2 as cards and position 3 as the
        // load-more row.
        if (hasLoadMore && (position == getItemCount() - 1)) {
            vh.bindLoadMore();
        } else {
            vh.bind(operators.get(position), imageBaseUrl, basketCounts);
        }
    }

    // ================= Actions ================= //

    public void toggleFavorite(OperatorDto item) {
        // Flips fav and clears underControl but sends no notification, so the row shows the new
        // state when refreshItem or another notify rebinds it.
        item.underControl = false;
        item.fav = !item.fav;
    }

    public void setBasketCounts(Bundle basketCounts) {
        this.basketCounts = basketCounts;
        // With no rows there is nothing to notify; bound rows later read the new counts.
        if (this.getItemCount() > 0) this.notifyItemRangeChanged(0, this.getItemCount());
    }

    public void setImageBaseUrl(String baseUrl) {
        this.imageBaseUrl = baseUrl;
        if (this.getItemCount() > 0) this.notifyItemRangeChanged(0, this.getItemCount());
    }

    public void setOperators(List<OperatorDto> operators, boolean hasLoadMore) {
        // The list is kept by reference, and appendOperators adds to it, so the caller's list
        // grows too.
        this.operators = operators;
        this.hasLoadMore = hasLoadMore;
        this.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return this.getItemCount() == 0;
    }

    public void refreshItem(OperatorDto item) {
        // underControl is cleared before the null check, so the DTO is reset even when no list is
        // set.
        item.underControl = false;
        if (this.operators == null) return;

        // indexOf matches by equals, so the DTO need only equal an entry, not be the same object.
        final int position = this.operators.indexOf(item);
        this.notifyItemChanged(position);
    }

    public void updateFavorite(final int position, boolean isFav, int favCount) {
        if (position >= 0 && position < this.getItemCount()) {
            final OperatorDto item = operators.get(position);
            item.fav = isFav;
            item.favCount = favCount;
            this.notifyItemChanged(position);
        }
    }

    public void appendOperators(List<OperatorDto> toAppend, boolean hasLoadMore) {
        if (toAppend != null) {
            if (this.operators != null) {
                // Read before hasLoadMore changes: with 10 operators and the load-more row the
                // count is 11, so positionStart is 10, the old load-more slot.
                final int positionStart = this.getItemCount() - 1; // 位置是: countBefore - 旧loadMore
                this.hasLoadMore = hasLoadMore;
                if (this.operators.addAll(toAppend)) {
                    // Appending 5 to those 10: keeping load-more inserts 5 rows at 10 (11 to 16
                    // rows); dropping it inserts 4, since the old load-more slot becomes a card
                    // (11 to 15).
                    this.notifyItemRangeInserted(positionStart, this.hasLoadMore ? toAppend.size() : toAppend.size() - 1);
                } else {
                    // addAll added nothing: with load-more kept everything is redrawn, and
                    // otherwise the old load-more row is removed, e.g. 10 operators give
                    // positionStart 10, equal to the size, so row 10 goes.
                    if (this.hasLoadMore) this.notifyDataSetChanged();
                    else if (positionStart == this.operators.size()) this.notifyItemRemoved(positionStart);
                }
            } else {
                // With no list yet, appending behaves like setting the given list.
                this.setOperators(toAppend, hasLoadMore);
            }
        }
    }

    public int indexOfOperator(OperatorDto item) {
        // Returns -1 both when no list is set and when the item is not in it.
        return operators == null ? -1 : operators.indexOf(item);
    }

    // ================= Properties Override ================= //

    @Override
    public int getItemCount() {
        // E.g. 10 operators with load-more count 11; a null list counts 0 even if hasLoadMore is
        // set.
        return operators == null ? 0 : operators.size() + (hasLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while hasLoadMore is set, is a load-more row;
        // bindHolder uses the same test.
        return (position == getItemCount() - 1) && hasLoadMore ? OperatorViewHolder.VIEW_TYPE_LOAD_MORE : OperatorViewHolder.VIEW_TYPE_OPERATOR;
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

}
