/*
 * Adapter for the basket list, with one row per BasketDto plus a trailing footer row and at most
 * one row highlighted as selected. The list is held by reference, so changes made elsewhere show
 * on the next refresh.
 */
package com.obvanor.tasty.business.customer.basket.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.basket.view.BasketActionListener;
import com.obvanor.tasty.business.customer.basket.view.BasketViewHolder;
import com.obvanor.tasty.entity.basket.BasketDto;

import java.util.ArrayList;

public class BasketAdapter extends RecyclerView.Adapter {

    private ArrayList<BasketDto> baskets;
    private BasketActionListener listener;
    /**
     * A value of -1 means no row is selected.
     */
    private int selectedIndex = -1;

    public BasketAdapter(@NonNull ArrayList<BasketDto> baskets, @NonNull BasketActionListener listener) {
        this.baskets = baskets;
        this.listener = listener;
    }

    public BasketViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BasketViewHolder(parent, viewType, listener);
    }

    public ArrayList<BasketDto> getBaskets() {
        return baskets;
    }

    public void setSelectedIndex(int i) {
        // Redraws only the old and new rows, skipping indexes outside 0 to getItemCount()-1 such
        // as -1; going from 2 to -1 redraws row 2 alone.
        if (i != selectedIndex) {
            int h = selectedIndex;
            selectedIndex = i;
            if (h >= 0 && h < getItemCount()) {
                notifyItemChanged(h);
            }
            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                notifyItemChanged(selectedIndex);
            }
        }
    }

    public void bindHolder(BasketViewHolder holder, int position) {
        // The footer at position baskets.size() has no item to bind.
        if (position < baskets.size()) {
            boolean selected = (position == selectedIndex);
            holder.bind(baskets.get(position), selected);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty basket still has one row.
        return baskets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the footer and type 1 a basket item; both use BasketViewHolder.
        return position == baskets.size() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BasketViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
