/*
 * Holds the result of placing an order: a result code, the new order number and per-dish errors.
 * When the order fails, the errors are merged into one message.
 */
package com.obvanor.tasty.entity.order.ordering;

import java.util.List;

public class OrderingDto {
    /**
     * 1=下单成功
     */
    public int result;
    public long orderNo;
    public List<OrderErrorDto> error;

    /**
     *
     * @return true 为下单成功
     */
    public boolean isSucceed() {
        return result == 1;
    }

    public String getErrorDetailMessage() {
        String errorMessage = "";
        if(error != null) {
            for(OrderErrorDto dto : error) {
                // Messages are joined with no separator, and a null list yields an empty string.
                errorMessage += dto.message;
            }
        }

        return errorMessage;
    }

    public String getErrorMessage() {
        String errorMessage = null;
        switch (result) {
            case 1: {
                errorMessage = null;
                break;
            }
            default:
                errorMessage = getErrorDetailMessage();
                break;
        }

        return errorMessage;
    }
}
