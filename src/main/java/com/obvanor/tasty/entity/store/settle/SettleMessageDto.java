/*
 * Holds a settlement check result: canOrder is true only for resultCode 1, and setDishSurplus
 * copies both fields from another response, ignoring null.
 */
package com.obvanor.tasty.entity.store.settle;

public class SettleMessageDto {
    public int resultCode;  //1 表示可以提交订单
    public String message;

    public void setDishSurplus(SettleMessageDto settleMessageDto) {
        if(settleMessageDto != null) {
            this.resultCode = settleMessageDto.resultCode;
            this.message = settleMessageDto.message;
        }
    }

    // 是否可以提交订单
    public boolean canOrder(){
        return resultCode == 1;
    }
}
