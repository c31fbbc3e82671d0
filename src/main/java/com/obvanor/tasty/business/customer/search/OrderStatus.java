/*
 * Maps the integer codes used for order states to enum constants, each constant holding its own
 * code.
 */
package com.obvanor.tasty.business.customer.search;

public enum OrderStatus {
    OPEN(1),//进行中
    VACATION(2),//休假中
    OVER(3),//已结束
    AUDIT(4),//待审核
    UPCOMING(5),//未开始
    FREEZE(20);//冻结

    OrderStatus(int code) {
        this.code = code;
    }

    private final int code;

    /**
     * Looks up a status by code; any code other than 1 to 5 or 20, such as 0 or 7, falls back to
     * FREEZE, so the result is never null.
     */
    public static OrderStatus fromCode(int code) {
        OrderStatus status;
        switch (code) {
            case 1:
                status = OrderStatus.OPEN;
                break;
            case 2:
                status = OrderStatus.VACATION;
                break;
            case 3:
                status = OrderStatus.OVER;
                break;
            case 4:
                status = OrderStatus.AUDIT;
                break;
            case 5:
                status = OrderStatus.UPCOMING;
                break;
            case 20:
                status = OrderStatus.FREEZE;
                break;
            default:
                status = OrderStatus.FREEZE;
                break;
        }
        return status;
    }
}
