/*
 * Callbacks from StockRetryDialog: a stock result with the positions from setRequestParams, or a
 * cancellation with the positions from setPositions.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import com.obvanor.tasty.entity.store.settle.SettleResultDto;

/**
 * 当无法获取库存消息时的监听器
 */
public interface StockRetryListener {
    void onStockChecked(SettleResultDto settleResult, int location, int position);

    void onStockRetryCancelled(int location, int position);
}
