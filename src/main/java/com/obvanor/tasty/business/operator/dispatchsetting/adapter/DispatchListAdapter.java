/*
 * Feeds a list of DispatchDto items into a RecyclerView, inflating one row layout per item and
 * binding it through DispatchSettingViewHolder. The adapter passes itself to each holder as both
 * the click handler and the long-click handler. It then turns a tap on a row's area view into an
 * edit request, and a long press into a delete request, on the DispatchActionListener given at
 * construction. No rows appear until setDispatches is called; before that the item count is zero.
 */
package com.obvanor.tasty.business.operator.dispatchsetting.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.dispatchsetting.item.DispatchSettingViewHolder;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

import java.util.List;

/**
 * 配送区域列表适配器
 */
public class DispatchListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Held by reference, not copied, and null until setDispatches runs; getItemCount and
     * hasMultipleDispatches treat null as empty.
     */
    private List<DispatchDto> dispatches;
    private DispatchActionListener listener;

    public DispatchListAdapter(@NonNull DispatchActionListener listener) {
        this.listener = listener;
    }

    public DispatchSettingViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispatch_local, parent, false);
        // Passes the adapter twice, as click and long-click handler, so the holder can route row
        // events back to onClick and onLongClick below.
        return new DispatchSettingViewHolder(view, this, this);
    }

    public void bindHolder(DispatchSettingViewHolder holder, int position) {
        holder.bind(dispatches.get(position));
    }

    /**
     * 设置数据源
     */
    public void setDispatches(List<DispatchDto> dispatches) {
        this.dispatches = dispatches;
        // Redraws every row because the whole list may have been swapped or refilled in place.
        notifyDataSetChanged();
    }

    /**
     * 判断配送范围是否可以删除
     */
    public boolean hasMultipleDispatches() {
        // True only for two or more items: a null list or a single item gives false, which the
        // fragment uses to refuse deleting the last range.
        return (dispatches != null && dispatches.size() > 1);
    }

    @Override
    public int getItemCount() {
        return dispatches == null ? 0 : dispatches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DispatchSettingViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // The row view's tag is expected to carry its DispatchDto; a missing tag or a tag of
        // another type is ignored.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.idl_llyt_area:
                // 修改配送范围
                if (tag != null && tag instanceof DispatchDto) {
                    listener.onDispatchEdit((DispatchDto) tag);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // Returning true consumes the long press on the area view; any other view id returns false
        // so normal handling continues.
        boolean handle = true;
        switch (v.getId()) {
            case R.id.idl_llyt_area:
                // 删除配送范围
                if (tag != null && tag instanceof DispatchDto) {
                    listener.onDispatchDelete((DispatchDto) tag);
                }
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }
}
