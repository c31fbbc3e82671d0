/*
 * Maps a numeric order type to ORDER_PAY or ORDER_NORMAL. fromCode turns unknown codes into
 * ORDER_NORMAL, so it never returns null.
 */
package com.obvanor.tasty.business.operator.search.param;

public enum OrderType {

    ORDER_NORMAL(0),
    ORDER_PAY(1);

    final int code;

    OrderType(int code) {
        this.code = code;
    }

    public static OrderType fromCode(int code)
    {
        switch (code)
        {
            case 1:
                return ORDER_PAY;
            case 0:
            default:
                return ORDER_NORMAL;
        }
    }

    public int getCode()
    {
        return code;
    }
}
