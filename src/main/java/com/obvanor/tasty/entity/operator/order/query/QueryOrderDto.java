/*
 * Flat serializable record of a queried order, combining timing, review star, confirm times,
 * reject remark and both address forms. Confirm times are Strings and isBack is an int here, so
 * values copied from other order records may need converting.
 */
package com.obvanor.tasty.entity.operator.order.query;

import java.io.Serializable;

public class QueryOrderDto implements Serializable {

    public String serviceRangeName;
    public int backSourceStatus;
    public long createTime;
    public int isBack;
    public long deliveryTime;
    public long orderBeginTime;
    public int useTime;
    public String userConfirmTime;
    public String serialNumber;
    public int star;
    public int serviceDay;
    public int duration;
    public long remainTime;
    public int status;
    public String address;
    public String fullAddress;
    public long orderNo;
    public String storeConfirmTime;
    public String phone;
    public String remark;
    public int totalFee;
    public long imId;
    public boolean timeOut;
    public String rejectRemark;
    public String contacts;
}
