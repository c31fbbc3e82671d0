package com.obvanor.tasty.entity.order.paylistb;

import java.util.List;

//[top]total | Int32 | 返回数量
//[top]list | OrderPayHistoryItem[] | 订单支付的历史纪录

public class PayListDto {
    /**
     * Total is the count reported by the server, which may not match the list length.
     */
    public int total;
    public List<PayHistoryDto2> list;
}
