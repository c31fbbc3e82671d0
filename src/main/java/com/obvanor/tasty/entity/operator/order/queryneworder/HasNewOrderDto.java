/*
 * Holds a message id and a short type code, with no logic.
 */
package com.obvanor.tasty.entity.operator.order.queryneworder;

public class HasNewOrderDto {

    public long msgId;
    public short type;
}
