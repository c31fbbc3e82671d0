/*
 * Lays out a settlement result as a list: a header row with the store name, one row per dish, one
 * delivery-info row and a totals row. The view type (0 header, 1 dish or delivery, 2 totals) is
 * derived from the position and the item count. The count stays 0 until setSettleResult supplies a
 * result. setSendTime rebinds the rows after the header. setStoreName only stores the name, so
 * refreshEdgeItems is what redraws the header and totals rows.
 */
package com.obvanor.tasty.business.customer.settle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.settle.holder.SettleCallback;
import com.obvanor.tasty.business.customer.settle.holder.SettleHolder;
import com.obvanor.tasty.entity.store.settle.SettleResultDto;

/**
 * 结算结果适配器
 */
public class SettleInfoAdapter extends RecyclerView.Adapter<SettleHolder> {
    private SettleCallback listener;
    private SettleResultDto settleResult;
    private String sendTime;
    private String storeName;

    public SettleInfoAdapter(SettleCallback listener) {
        this.listener = listener;
    }

    @Override
    public SettleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettleHolder(parent, viewType, listener);
    }

    public void refreshEdgeItems() {
        // Rebinds the header at position 0 and the totals row at the last position.
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(SettleHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                holder.bindHeader(settleResult, storeName);
                break;

            case 1:
                // Type-1 positions run from 1 to dishNumber + 1. For example, with 3 dishes,
                // positions 1 to 3 bind dishes 0 to 2 and position 4 binds the send info.
                if (position <= settleResult.getDishNumber()) {
                    holder.bindItem(settleResult.getDishItem(position - 1), sendTime);
                } else {
                    holder.bindItem(settleResult.getSendInfo(), sendTime);
                }
                break;

            case 2:
                holder.setTotals(settleResult.getTotalFee(), settleResult.getCouponFee());
                break;
        }
    }

    public void setSettleResult(SettleResultDto settleResult) {
        this.settleResult = settleResult;
        notifyDataSetChanged();
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
        // With no result the count is 0 and nothing is notified; otherwise every row after the
        // header is rebound, the totals row included.
        if (getItemCount() > 1) {
            notifyItemRangeChanged(1, getItemCount() - 1);
        }
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public int getItemCount() {
        // For example, 3 dishes give 3 + 1 + 1 + 1 = 6 rows.
        return settleResult == null ? 0 : settleResult.getDishNumber() +
                1 //header
                + 1 //send info
                + 1; //total info
    }

    /**
     * With 6 rows, position 0 maps to 0, position 5 maps to 2, and positions 1 to 4 map to 1.
     */
    @Override
    public int getItemViewType(int position) {
        // 0：头部；1：菜品及配送信息；2：合计
        return position == 0 ? 0 :
                position == getItemCount() - 1 ? 2 : 1;
    }
}
