/*
 * Lists the kinds of push message the app tells apart and maps the integer type code carried in a
 * push to one of them. PushMessage calls fromCode while parsing, and any code without a case falls
 * back to DEFAULT.
 */
package com.obvanor.tasty.push.message;

/**
 * 消息类型
 */
public enum MessageType {
    /**
     * PushMessage parcels these constants by ordinal, so inserting or reordering them changes
     * which type an already written parcel reads back as.
     */
    DEFAULT,                    // 默认类型
    B_NEW_ORDER,                // 订单提醒[新订单]    --------b
    B_RETURN_ORDER,             // 订单提醒[退货]
    B_CANCEL_ORDER,             // 订单提醒[取消订单]
    B_MAZINGPAY_ORDER,          // ObvanorPay订单提醒
    B_MAZINGPAY_ORDER_PRINT,    // ObvanorPay订单提醒[打印]
    C_DEAL_ORDER,               // 订单提醒[成交]      --------c
    C_SHIPPING,                 // 订单提醒[配送]
    C_REFUND_ORDER,             // 订单提醒[退款]
    C_CANCEL_ORDER;             // 订单提醒[取消订单]

    /**
     * 根据code返回message类型
     *
     * @param code      code
     */
    public static MessageType fromCode(int code) {
        // Starting from DEFAULT means a code with no case, such as 1 or 99, returns DEFAULT rather
        // than null.
        MessageType type = DEFAULT;
        switch(code) {
            case 2:
                type = B_NEW_ORDER;
                break;
            case 3:
                type = B_RETURN_ORDER;
                break;
            case 4:
                type = B_CANCEL_ORDER;
                break;
            case 10:
                type = B_MAZINGPAY_ORDER;
                break;
            case 2016:
                type = B_MAZINGPAY_ORDER_PRINT;
                break;
            case 20:
                type = C_DEAL_ORDER;
                break;
            case 25:
                type = C_SHIPPING;
                break;
            case 50:
                type = C_REFUND_ORDER;
                break;
            case 65:
                type = C_CANCEL_ORDER;
                break;
            default:
                type = DEFAULT;
                break;
        }
        return type;
    }
}
