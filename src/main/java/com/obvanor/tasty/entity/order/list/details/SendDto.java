package com.obvanor.tasty.entity.order.list.details;

/**
 * 配送费详情
 */
public class SendDto {
    //费用说明
    public String content;
    //费用
    public int fee;
}
