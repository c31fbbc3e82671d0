/*
 * Copies the pay fields of a PayHistoryDto2 into a Parcelable so they can travel in an intent, and
 * formats them for the detail screen through string resources. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them. A field added to one must be added to
 * the other at the same place.
 */
package com.obvanor.tasty.business.operator.mazingpay.detail;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;
import com.obvanor.tasty.util.DateUtils;

/**
 * The pay bill that a list row hands to PayDetailActivity ("extra_data"). Fees are in cents.
 */
public class PayOrder implements Parcelable {
    public static final Creator<PayOrder> CREATOR = new PayDetailCreator();

    public long orderNo;
    public String serialNumber;
    public int status;
    public String phone;
    public String contacts;
    public int totalFee;
    public int actualFee;
    public long createTime;
    public long finishTime;
    public String userTableNoRemark;
    public long imId;

    /** order is a PayHistoryDto2, as the pay lists hold. */
    public PayOrder(Object order) {
        // Any other type throws ClassCastException here.
        PayHistoryDto2 dto = (PayHistoryDto2) order;
        orderNo = dto.orderNo;
        serialNumber = dto.serialNumber;
        status = dto.status;
        phone = dto.phone;
        contacts = dto.contacts;
        totalFee = dto.totalFee;
        actualFee = dto.actualFee;
        createTime = dto.createTime;
        finishTime = dto.finishTime;
        userTableNoRemark = dto.userTableNoRemark;
        imId = dto.imId;
    }

    /**
     * Reads orderNo, serialNumber, status and the rest in write order; a mismatch would shift
     * every later value.
     */
    PayOrder(Parcel in) {
        orderNo = in.readLong();
        serialNumber = in.readString();
        status = in.readInt();
        phone = in.readString();
        contacts = in.readString();
        totalFee = in.readInt();
        actualFee = in.readInt();
        createTime = in.readLong();
        finishTime = in.readLong();
        userTableNoRemark = in.readString();
        imId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderNo);
        dest.writeString(serialNumber);
        dest.writeInt(status);
        dest.writeString(phone);
        dest.writeString(contacts);
        dest.writeInt(totalFee);
        dest.writeInt(actualFee);
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
        dest.writeString(userTableNoRemark);
        dest.writeLong(imId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public long getImId() {
        return imId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Same wording as the list row: paid, refunding or refunded. */
    public String getStatusHint(Context context) {
        // A throwaway PayHistoryDto2 holding only status reuses the list row's status(context)
        // wording.
        PayHistoryDto2 dto = new PayHistoryDto2();
        dto.status = status;
        return dto.status(context);
    }

    public String getContactText(Context context) {
        return context.getString(R.string.obvanor_pay_detail_buyer, phone, contacts);
    }

    public String getTotalFeeText(Context context) {
        // Cents become yuan as a double for the format string, e.g. a totalFee of 1250 passes
        // 12.5.
        return context.getString(R.string.obvanor_pay_detail_total_fee, totalFee * 0.01);
    }

    public String getActualFeeText(Context context) {
        return context.getString(R.string.obvanor_pay_detail_actual_fee, actualFee * 0.01);
    }

    public String getOrderNoText(Context context) {
        return context.getString(R.string.obvanor_pay_detail_order_no, orderNo);
    }

    public String getCreateTimeText(Context context) {
        return context.getString(R.string.obvanor_pay_detail_pay_time, DateUtils.dateTimeFormat.format(createTime));
    }

    public String getUserTableNoRemark(Context context) {
        // Wraps the table-number remark in the customer remark text.
        return context.getString(R.string.obvanor_pay_search_customerRemark, userTableNoRemark);
    }
}
