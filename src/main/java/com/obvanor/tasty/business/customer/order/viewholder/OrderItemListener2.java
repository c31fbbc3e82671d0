/*
 * Callbacks through which order list rows pass clicks on an order, or load and retry requests
 * together with the row's StateFrameLayout, to whoever hosts the list.
 */
package com.obvanor.tasty.business.customer.order.viewholder;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;

/**
 * Listener监听器，用于监听ViewHolder状态更新
 */
public interface OrderItemListener2 {

    void onOngoingItemClick(ObvanorPayDetailDto pay); // 查看详情

    void onPayClick(ObvanorPayDetailDto pay); // 支付

    void onCommentClick(ObvanorPayDetailDto pay); // 评价

    /**
     * Fired by a click on a history row, with the order that row last bound.
     */
    void onHistoryItemClick(ObvanorPayDetailDto pay);

    void onLoadHistory(StateFrameLayout state); // 加载历史订单

    void onLoadMore(StateFrameLayout state); // 加载更多

    void onLoadMoreRetry(StateFrameLayout state); // 重试

}
