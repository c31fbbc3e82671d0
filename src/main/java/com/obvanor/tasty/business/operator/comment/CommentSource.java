package com.obvanor.tasty.business.operator.comment;

/**
 * 点评页面来源
 */
public enum CommentSource {

    /**
     * 已完成订单列表
     */
    ORDER_COMPLETEED_LIST,

    /**
     * 订单详情
     */
    ORDER_DETAIL,

    /**
     * Source that expects RESULT_FIRST_USER with the star count as the result.
     */
    ORDER_MAZINGPAY_DETAIL;
}
