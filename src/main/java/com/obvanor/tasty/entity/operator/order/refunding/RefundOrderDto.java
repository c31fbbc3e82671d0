/*
 * Flat serializable record of an order in refund handling, adding refund status and refund
 * creation time to the usual order fields. It has no methods, and callers use its public fields
 * directly.
 */
package com.obvanor.tasty.entity.operator.order.refunding;

import java.io.Serializable;

public class RefundOrderDto implements Serializable {

    public String serviceRangeName;
    public long createTime;
    public String address;
    public int serviceDay;
    public int refundStatus;
    public String serialNumber;
    public long imId;
    public int totalFee;
    public long backTimeGap;
    public String remark;
    public long orderNo;
    public int backSourceStatus;
    public int status;
    public long refundCreateTime;
    public String contacts;
    public String rejectRemark;
    public int isBack;
    public String phone;
    public String fullAddress;
}
