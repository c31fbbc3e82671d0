/*
 * Callbacks that OrderViewHolder invokes when an order row's views or its load-more and
 * load-history rows are clicked, passing the order, the tracking step or the layout involved.
 */
package com.obvanor.tasty.business.customer.order.viewholder;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.order.history.HistoryDto;
import com.obvanor.tasty.entity.order.list.OrderDto;
import com.obvanor.tasty.entity.order.list.TrackDto;

public interface OrderItemListener {

    /**
     * Reached both from a click on the load-history layout through OrderViewHolder.d and from a
     * click on its text.
     */
    void onLoadHistory(StateFrameLayout view); //加载历史

    /**
     * Only OrderViewHolder.retryLoadMore calls this.
     */
    void onLoadMore(StateFrameLayout view); //加载更多

    void onLoadMoreStateClick(StateFrameLayout view); //点击加载更多项

    void onDispatchInfoClick(TrackDto track); //骑士派单信息

    void onHistoryClick(HistoryDto order); //已完成订单项

    void onStoreNameClick(OrderDto order); //商家名称

    void onPayClick(OrderDto order); //支付

    void onCancelClick(OrderDto order); //取消

    void onContactClick(OrderDto order); //联系

    void onReceiveClick(OrderDto order); //接收订单

    void onCommentClick(OrderDto order); //评价订单

    void onDetailClick(OrderDto order); //进入订单详情

    void onStoreLogoClick(OrderDto order); //商家LOGO
}
