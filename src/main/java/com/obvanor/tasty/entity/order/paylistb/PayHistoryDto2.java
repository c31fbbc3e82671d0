/*
 * Holds one entry of a payment history list. Its helpers format the contact, remarks, fee, order
 * number and status into display strings. Every format uses the device default locale. The remark,
 * fee and status helpers take their templates from string resources through the given Context.
 */
package com.obvanor.tasty.entity.order.paylistb;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.orderstatus.OrderStatus;

import java.util.Locale;

public class PayHistoryDto2 {

    public long storeId;
    public String storeName;
    public String storeAddress;
    /**
     * 头像
     */
    public String topicImg;
    public String storeRemark;
    public String userTableNoRemark;
    public String rejectRemark;
    public int storeStar;
    public int status;
    public int payMode;
    public int actualFee;
    public int allowRefund;

    public long orderNo;
    public long createTime;
    public long updateTime;
    public long finishTime;

    public int discountFee;
    public int totalFee;

    public int serviceDay;
    public String serialNumber;

    public int currencyType;

    public long imId;
    public String contacts;


    public String contacts() {
        // Gives the phone followed by the bracketed contact name, so phone "555" and contacts "A"
        // give "555(A)". A null field prints as "null".
        return String.format(Locale.getDefault(), "%1$s", phone) + contactsName();
    }

    public String contactsName() {
        return String.format(Locale.getDefault(), "(%1$s)", contacts);
    }

    public String customerRemark(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.obvanor_pay_search_customerRemark), userTableNoRemark);
    }

    public String storeRemark(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.obvanor_pay_search_storeRemark), storeRemark);
    }

    public String totalFee(Context context) {
        // Fees are stored in hundredths, so 1250 becomes "12.50". Locales that use a decimal comma
        // print "12,50" instead.
        return String.format(Locale.getDefault(), context.getString(R.string.obvanor_pay_search_totalFee), String.format(Locale.getDefault(), "%1$.2f", totalFee * 0.01));
    }

    public String orderNo() {
        // Keeps two leading spaces in front of the number.
        return String.format(Locale.getDefault(), "  %1$s", orderNo);
    }

    public String status(Context context) {
        String status = "";
        // Any status not listed below returns an empty string.
        switch (OrderStatus.fromCode(this.status)) {
            case USER_COMMENT:
            case USER_CONFIRM:
                status = context.getString(R.string.obvanor_pay_hint_paid);
                break;
            case REFUNDING:
            case REFUND:
                status = context.getString(R.string.obvanor_pay_hint_refunding);
                break;
            case REFUND_SUCCEED:
                status = context.getString(R.string.obvanor_pay_hint_refund_succeed);
                break;
            default:
                break;
        }
        return status;
    }

    public boolean isAllowRefund() {
        // Only the value 1 permits a refund.
        return allowRefund == 1;
    }

    public String phone;
}
