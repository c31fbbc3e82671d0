/*
 * Order lifecycle states, each holding the integer code that fromCode maps back to it.
 */
package com.obvanor.tasty.business.operator.orderstatus;

/**
 * 订单状态
 */
public enum OrderStatus {


    /**
     * 订单下单
     */
    ORDER_PLACE(10),

    /**
     * 订单开始准备
     */
    ORDER_START(15),

    /**
     * 订单已备好
     */
    ORDER_HAVE(20),

    /**
     * 订单已送达
     */
    ORDER_DONE(23),

    ORDER_PENDING(25),

    /**
     * 已确认
     */
    USER_CONFIRM(35),

    /**
     * 已点评
     */
    USER_COMMENT(40),
    /**
     * 退款
     */
    REFUND(45),

    /**
     * 退款中
     */
    REFUNDING(50),

    /**
     * 退款失败
     */
    REFUND_FAIL(55),

    /**
     * 退款成功
     */
    REFUND_SUCCEED(60),

    /**
     * 订单取消
     */
    ORDER_CANCEL(65);

    private int code;

    OrderStatus(int code) {
        this.code = code;
    }

    /**
     * Maps each listed code to its constant. Any other value, such as 0 or 30, falls back to
     * ORDER_PLACE instead of failing, so an unknown status looks like a newly placed order.
     */
    public static OrderStatus fromCode(int status) {
        switch (status) {
            case 10:
                return ORDER_PLACE;
            case 15:
                return ORDER_START;
            case 20:
                return ORDER_HAVE;
            case 23:
                return ORDER_DONE;
            case 25:
                return ORDER_PENDING;
            case 35:
                return USER_CONFIRM;
            case 40:
                return USER_COMMENT;
            case 45:
                return REFUND;
            case 50:
                return REFUNDING;
            case 55:
                return REFUND_FAIL;
            case 60:
                return REFUND_SUCCEED;
            case 65:
                return ORDER_CANCEL;
            default:
                return OrderStatus.ORDER_PLACE;
        }
    }
}
