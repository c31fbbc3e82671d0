/*
 * Flat serializable record of one completed order for the operator side. Fees and counts are ints,
 * timestamps are longs, and contact, address and remark text are strings. It has no behaviour, so
 * callers read and write the public fields directly.
 */
package com.obvanor.tasty.entity.operator.order.complete;

import java.io.Serializable;

public class CompleteOrderDto implements Serializable {

    public String serialNumber;
    public int discountFee;
    public String contacts;
    public int actualFee;
    public int star;
    public long deliveryTime;
    public long updateTime;
    public String remark;
    public String rejectRemark;
    public String fullAddress;
    public int status;
    public long orderNo;
    public String phone;
    public long storeConfirmTime;
    public int totalDiscountFee;
    public int totalFee;
    public long createTime;
    public int serviceDay;
    public int goodsFee;
    public long userConfirmTime;
    public long imId;
    public int duration;
    public short payType;
    public String address;
}
