/*
 * Holds one order as seen from the store operator side, and can be serialized. It carries fees,
 * status, contact and address data, timestamps, the coupon, delivery fee details and dish lines.
 * Its helpers read the refund flag and build the address to print.
 */
package com.obvanor.tasty.entity.order.operator;

import com.obvanor.tasty.entity.order.list.details.DetailInfoDto;
import com.obvanor.tasty.entity.order.list.details.SendDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;
import com.obvanor.tasty.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详细信息
 */
public class OperatorDetailDto implements Serializable {

    public long orderNo;
    public int status;
    public int actualFee;
    public int totalFee;
    public int goodsFee;
    public int payMode;
    public int payType;

    public String contacts;
    public String phone;
    public String address;
    public String fullAddress;
    public String featureContent;

    public long deliveryTime;

    // 取餐号
    public int serialNumber;

    public int mealNumber;
    public String remark;
    public String rejectRemark;
    public int allowRefund;
    //退单
    public int isBack;

    public boolean isAllowRefund() {
        // Only the value 1 permits a refund; every other value reads as not allowed.
        return allowRefund == 1;
    }

    public String userConfirmTime;
    public String storeConfirmTime;

    public int star;
    public long createTime;
    public long imId;

    public long storeId;
    public String storeName;
    public String storePhone;
    public int serviceDay;
    public int printNumber;
    public int totalDiscountFee;
    //配送费情况
    public SendDto send;
    public CouponDto coupon;


    public short deliveryTimeMode;
    public int duration;
    public List<DetailInfoDto> detail;

    public String getPrintAddress() {
        // With an empty fullAddress only address is used. Otherwise the two are joined with no
        // separator, so "Tower B" and "Room 3" give "Tower BRoom 3".
        return StringUtils.isEmpty(fullAddress) ? address : fullAddress + address;
    }
}
