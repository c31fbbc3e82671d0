/*
 * Shows a list of dispatch areas in a RecyclerView. setDispatches swaps in a new list and
 * refreshes every row, and onBindViewHolder hands each DispatchDto and its position to
 * DispatchAreaViewHolder.bind.
 */
package com.obvanor.tasty.business.customer.dispatcharea.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.dispatcharea.holder.DispatchAreaViewHolder;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

import java.util.List;

/**
 * Desction:配送区域列表 adapter
 */
public class DispatchAreaAdapter extends RecyclerView.Adapter<DispatchAreaViewHolder> {
    private List<DispatchDto> dispatches;

    @Override
    public DispatchAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispatch_area, parent, false);

        return new DispatchAreaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DispatchAreaViewHolder holder, int position) {
        // The position is passed on so the holder can pick the area's icon color from it.
        holder.bind(dispatches.get(position), position);
    }

    public void setDispatches(List<DispatchDto> dispatches) {
        this.dispatches = dispatches;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until a list is set the adapter reports zero rows, so binding never reads the null list.
        return dispatches == null ? 0 : dispatches.size();
    }
}
