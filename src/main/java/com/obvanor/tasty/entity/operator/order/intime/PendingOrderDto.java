/*
 * Flat serializable record of a pending order. It is much like the new-order record, but it adds
 * the delivery person's name and phone and drops the print, back and useTime fields. Callers use
 * the public fields directly.
 */
package com.obvanor.tasty.entity.operator.order.intime;

import java.io.Serializable;

public class PendingOrderDto implements Serializable {

    public String deliveryName;
    public String serviceRangeName;
    public long createTime;
    public long deliveryTime;
    public String address;
    public int serviceDay;
    public String deliveryPhone;
    public String serialNumber;
    public long imId;
    public int totalFee;
    public long sequence;
    public String remark;
    public long orderNo;
    public long orderBeginTime;
    public long remainTime;
    public int status;
    public String contacts;
    public String phone;
    public short payMode;
    public short payType;
    public boolean timeOut;
}
