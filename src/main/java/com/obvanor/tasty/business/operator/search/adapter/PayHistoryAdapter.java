/*
 * Shows pay history records in a RecyclerView. Each row is inflated from a layout and wrapped in a
 * PayHistoryViewHolder, which gets this adapter as its View.OnClickListener. A click hands the
 * clicked view's tag to the OnItemClickListener given at construction.
 */
package com.obvanor.tasty.business.operator.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.search.order.PayHistoryViewHolder;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

import java.util.List;

public class PayHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<PayHistoryDto2> items;
    private OnItemClickListener listener;

    public PayHistoryAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }
    public PayHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_search_pay, parent, false);
        return new PayHistoryViewHolder(v, this);
    }
    public void bindHolder(PayHistoryViewHolder holder, int position) {
        // Any position outside the list is ignored instead of reaching items.get, and so is every
        // position while the list is null and the count is 0.
        if (position < 0 || position >= getItemCount())
            return;
        holder.bind(items.get(position));
    }
    public void setItems(List<PayHistoryDto2> items) {
        this.items = items;
        // Keeps the given list reference and redraws every row. A null list is allowed and shows
        // nothing.
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PayHistoryViewHolder) holder, position);
    }
    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        Object o = v.getTag();
        // Clicks on views with no tag are dropped. Any non-null tag is passed on without a type
        // check.
        if (o != null)
            listener.onItemClick(o);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
