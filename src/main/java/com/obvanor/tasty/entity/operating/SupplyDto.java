/*
 * Supply entry linking a spec id and a dish id to an int day and a short quantity.
 */
package com.obvanor.tasty.entity.operating;

public class SupplyDto {
    public long specId;
    public long dishId;
    public int day;
    public short num;
}
