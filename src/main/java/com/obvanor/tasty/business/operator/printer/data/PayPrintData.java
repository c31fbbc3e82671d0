/*
 * Holds the details of one paid bill, passes them through a Parcel, and renders them as a single
 * front-desk slip through SlipWriter. The store name prints centred and large and the serial
 * number large on the left. Order number, pay time, customer and an optional remark follow, then a
 * divider with the total and paid amounts right-aligned. Both fee fields are cents, converted by
 * SlipWriter.fee.
 */
package com.obvanor.tasty.business.operator.printer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

/**
 * A pay-bill slip for the front-desk printer. Fees are in cents.
 */
public class PayPrintData implements Parcelable {
    private String storeName;
    private String serialNumber;
    private String phone;
    private String contacts;
    private int totalFee;
    private long orderNo;
    private long finishTime;
    private int actualFee;
    private String remark;

    public PayPrintData(String storeName, String serialNumber, String phone, String contacts, int totalFee,
                        long orderNo, long finishTime, int actualFee, String remark) {
        this.storeName = storeName;
        this.serialNumber = serialNumber;
        this.phone = phone;
        this.contacts = contacts;
        this.totalFee = totalFee;
        this.orderNo = orderNo;
        this.finishTime = finishTime;
        this.actualFee = actualFee;
        this.remark = remark;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, relying on left-to-right
     * argument evaluation; reordering either side corrupts every field after the change.
     */
    private PayPrintData(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong(),
                in.readLong(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeName);
        dest.writeString(serialNumber);
        dest.writeString(phone);
        dest.writeString(contacts);
        dest.writeInt(totalFee);
        dest.writeLong(orderNo);
        dest.writeLong(finishTime);
        dest.writeInt(actualFee);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayPrintData> CREATOR = new Creator<PayPrintData>() {
        @Override
        public PayPrintData createFromParcel(Parcel in) {
            return new PayPrintData(in);
        }

        @Override
        public PayPrintData[] newArray(int size) {
            return new PayPrintData[size];
        }
    };

    public static byte[] toPrintBytes(int paperWidth, PayPrintData data) throws IOException {
        SlipWriter writer = new SlipWriter(paperWidth);
        // Alignment and size are printer state that persists, so each big(true) is paired with
        // big(false), and the centred name is followed by align(0) before the left-aligned lines.
        writer.align(1).big(true).line(data.storeName).big(false)
                .align(0).big(true).line("#" + data.serialNumber).big(false)
                .line("订单号：" + data.orderNo)
                .line("支付时间：" + SlipWriter.time(data.finishTime))
                .line("顾客：" + data.phone + "(" + data.contacts + ")");
        // A null or empty remark prints no remark line at all rather than an empty label.
        if (!TextUtils.isEmpty(data.remark)) {
            writer.line("备注：" + data.remark);
        }
        return writer.divider()
                .pair("总额", SlipWriter.fee(data.totalFee))
                .pair("实付", SlipWriter.fee(data.actualFee))
                .finish();
    }
}
