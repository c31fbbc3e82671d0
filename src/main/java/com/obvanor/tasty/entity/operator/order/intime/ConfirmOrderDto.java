/*
 * Flat serializable record of an order in the confirm stage, mixing timing, delivery-person,
 * customer and payment fields. It has no behaviour, and callers set and read the public fields
 * directly.
 */
package com.obvanor.tasty.entity.operator.order.intime;

import java.io.Serializable;

public class ConfirmOrderDto implements Serializable {

    public String serviceRangeName;
    public int pickType;
    public long createTime;
    public long deliveryTime;
    public String address;
    public int serviceDay;
    /**
     * Both confirm times here are Strings, unlike the long createTime and deliveryTime, so
     * comparing them needs parsing first.
     */
    public String userConfirmTime;
    public String deliveryPhone;
    public String storeConfirmTime;
    public boolean timerSatrted;
    public String remark;
    public short payType;
    public int serialNumber;
    public long imId;
    public long orderUseTime;
    public boolean storeConfirm;
    public long sequence;
    public long orderNo;
    public long orderBeginTime;
    public int duration;
    public long remainTime;
    public String contacts;
    public String deliveryName;
    public String phone;
    public boolean onRefresh;
    public short payMode;
    public int useTime;
    public int status;
    public int totalFee;
}
