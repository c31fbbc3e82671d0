/*
 * Callbacks from CommentDialog: onRefreshDone after a failed first-page load, and onCommentsLoaded
 * with each loaded first page's total and list.
 */
package com.obvanor.tasty.business.customer.storedetails.comment;

import com.obvanor.tasty.entity.order.comment.StoreCommentDto;

import java.util.List;

/**
 * 评论对话框相关回调
 */
public interface CommentDialogListener {
    void onRefreshDone();
    void onCommentsLoaded(int total, List<StoreCommentDto> commentList);
}
