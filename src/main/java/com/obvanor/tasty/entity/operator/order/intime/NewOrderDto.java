/*
 * Flat serializable record of a newly received order, with timing, fee, payment, print and back
 * fields. It has no methods, and its serialNumber is an int while the pending, query and refund
 * records hold it as a String.
 */
package com.obvanor.tasty.entity.operator.order.intime;

import java.io.Serializable;

public class NewOrderDto implements Serializable {

    public String serviceRangeName;
    public long createTime;
    public long deliveryTime;
    public String address;
    public int serviceDay;
    public int serialNumber;
    public long imId;
    public int totalFee;
    public long sequence;
    public String remark;
    public long orderNo;
    public int backSourceStatus;
    public long orderBeginTime;
    public long remainTime;
    public int useTime;
    public int status;
    public short isBack;
    public String contacts;
    public int printNumber;
    public String phone;
    public long backTimeGap;
    public short payType;
    public short payMode;
    public boolean timeOut;
}
