/*
 * Pairs a group id with its sequence number, both set by the constructor.
 */
package com.obvanor.tasty.entity.edittasty;

public class DishGroupJson {
    public long groupId;
    public int sequence;

    public DishGroupJson(long groupId, int sequence) {
        this.groupId = groupId;
        this.sequence = sequence;
    }
}
