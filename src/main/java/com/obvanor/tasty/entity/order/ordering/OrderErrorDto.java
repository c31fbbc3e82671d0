/*
 * Pairs a dish id with the error message reported for it.
 */
package com.obvanor.tasty.entity.order.ordering;

public class OrderErrorDto {
    public long dishId;

    public String message;
}
