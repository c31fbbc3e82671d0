/*
 * Serializable order snapshot: order number, status, timing (creation, update, delivery, remaining
 * time and a time-out flag), fees, currency type, contact and address details, confirmation times,
 * and one nested IMDishDetailDto.
 */
package com.obvanor.tasty.entity.im;

import java.io.Serializable;

public class IMOrderDto implements Serializable{

    public long orderNo;
    public long remainTime;
    public boolean timeOut;
    public int status;
    public long createTime;
    public long updateTime;
    public int featureContent;
    public String dishName;
    public int mealNumber;
    public int goodsFee;
    public int totalFee;
    public int currencyType;
    public String contacts;
    public String phone;
    public String address;
    public String fullAddress;
    public long deliveryTime;
    public String remark;
    public String userConfirmTime;
    public String storeConfirmTime;

    public IMDishDetailDto detail;

}
