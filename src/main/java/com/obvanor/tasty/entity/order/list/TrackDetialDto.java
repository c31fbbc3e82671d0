package com.obvanor.tasty.entity.order.list;

import java.io.Serializable;

/**
 * One tracking entry of an order's delivery.
 */
public class TrackDetialDto implements Serializable {
    // 跟踪描述
    public String text;
    // 跟踪配送员名字
    public String username;
    // 跟踪配送员电话
    public String phone;
}
