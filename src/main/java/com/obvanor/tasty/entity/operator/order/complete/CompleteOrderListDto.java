/*
 * Wraps a list of completed-order records with a separate int total.
 */
package com.obvanor.tasty.entity.operator.order.complete;

import java.util.List;

public class CompleteOrderListDto {

    public List<CompleteOrderDto> orderItems;
    public int total;
}
