/*
 * Shows order query results in a RecyclerView and turns row clicks into order clicks with a
 * position. Rows are inflated and wrapped in QueryOrderViewHolder, which gets this adapter as its
 * click listener. onClick reads the view's tag and, only when it is a QueryOrderDto, looks it up
 * in the current list before calling the listener.
 */
package com.obvanor.tasty.business.operator.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.search.order.QueryOrderViewHolder;
import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;

import java.util.List;

public class QueryOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<QueryOrderDto> items;
    private OnOrderClickListener listener;

    public QueryOrderAdapter(OnOrderClickListener listener) {
        this.listener = listener;
    }
    public QueryOrderViewHolder createHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_b_order_search, parent, false);
        return new QueryOrderViewHolder(v, this);
    }
    public void bindHolder(QueryOrderViewHolder holder, int position) {
        // There is no range check here, so the list must be set and must hold the position.
        // getItemCount returns 0 for a null list, which keeps the RecyclerView from asking.
        holder.bind(items.get(position));
    }
    public void setItems(List<QueryOrderDto> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QueryOrderViewHolder) holder, position);
    }
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (listener != null && tag != null && tag instanceof QueryOrderDto) {
            QueryOrderDto dto = (QueryOrderDto)tag;
            // indexOf compares with equals and gives -1 when the order is not in the current list,
            // for example after setItems has replaced the list.
            listener.onOrderClick(dto, items.indexOf(dto));
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
