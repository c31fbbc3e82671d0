package com.obvanor.tasty.business.customer.storedetails.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.order.comment.StoreCommentDto;

/**
 * 评论列表界面相关回调
 */
public interface CommentAdapterListener {
    /**
     * 重试
     * 
     * @param layout
     *            状态布局
     * @param comment
     *            评论信息
     */
    void onRetry(StateFrameLayout layout, StoreCommentDto comment);

    /**
     * 加载更多
     * 
     * @param layout
     *            状态布局
     * @param comment
     *            评论信息
     */
    void onLoadMore(StateFrameLayout layout, StoreCommentDto comment);
}
