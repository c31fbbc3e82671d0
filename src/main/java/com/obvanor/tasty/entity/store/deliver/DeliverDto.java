/*
 * Plain holder for a deliverer's user id, mobile, nickname and imId.
 */
package com.obvanor.tasty.entity.store.deliver;

public class DeliverDto {
    public long uid;
    public String mobile;
    public String nickname;
    public long imId;
}
