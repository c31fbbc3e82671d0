/*
 * Carries an order's list-time facts across an Intent as a Parcelable, built with chained setters
 * that each return the same object. Several setters store into fields with other names, such as
 * setCreateTime into startTime and setRejectRemark into pendingReason. The getters read these
 * fields back under yet other names, so go by the field each one touches, not by its name.
 * writeToParcel and CREATOR move the ten fields in one fixed order.
 */
package com.obvanor.tasty.business.operator.operatororder.countdown;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an order list knows of an order when it opens OperatorDetailActivity ("extra_data"); the
 * countdown fields are ticked by CountdownHandler. Times are in ms, remaining in seconds.
 */
public class OrderDetailParams implements Parcelable {
    long orderNo;
    int status;
    long remaining;
    long startTime;
    long endTime;
    String confirmTime;
    /**
     * Parcelled as 0 or 1, since booleans are written as ints.
     */
    boolean timedOut;
    int star;
    int duration;
    String pendingReason;

    public OrderDetailParams() {
    }

    /**
     * Returns this so calls chain, e.g. new OrderDetailParams().setOrderNo(n).setStatus(s).
     */
    public OrderDetailParams setOrderNo(long orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public OrderDetailParams setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Stored as remaining, the value the countdown works on.
     */
    public OrderDetailParams setRemainTime(long remainTime) {
        this.remaining = remainTime;
        return this;
    }

    public OrderDetailParams setCreateTime(long createTime) {
        this.startTime = createTime;
        return this;
    }

    public OrderDetailParams setDeliveryTime(long deliveryTime) {
        this.endTime = deliveryTime;
        return this;
    }

    public OrderDetailParams setStoreConfirmTime(String storeConfirmTime) {
        this.confirmTime = storeConfirmTime;
        return this;
    }

    public OrderDetailParams setTimeOut(boolean timeOut) {
        this.timedOut = timeOut;
        return this;
    }

    public OrderDetailParams setStar(int star) {
        this.star = star;
        return this;
    }

    public OrderDetailParams setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public OrderDetailParams setRejectRemark(String rejectRemark) {
        this.pendingReason = rejectRemark;
        return this;
    }

    public long getOrderId() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    /** Time the store confirmed delivery (ms, as text), or empty. */
    public String getEndTime() {
        return confirmTime;
    }

    /** Time the order was placed on the server (ms). */
    public long getServerTime() {
        return startTime;
    }

    public String getStatusText() {
        return pendingReason;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel exactly; a new field has to go in at the same
        // place in both.
        dest.writeLong(orderNo);
        dest.writeInt(status);
        dest.writeLong(remaining);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(confirmTime);
        // Read back as true for any non-zero int.
        dest.writeInt(timedOut ? 1 : 0);
        dest.writeInt(star);
        dest.writeInt(duration);
        dest.writeString(pendingReason);
    }

    public static final Creator<OrderDetailParams> CREATOR = new Creator<OrderDetailParams>() {
        @Override
        public OrderDetailParams createFromParcel(Parcel in) {
            // Fields are assigned directly, as no constructor takes a Parcel.
            OrderDetailParams p = new OrderDetailParams();
            p.orderNo = in.readLong();
            p.status = in.readInt();
            p.remaining = in.readLong();
            p.startTime = in.readLong();
            p.endTime = in.readLong();
            p.confirmTime = in.readString();
            p.timedOut = in.readInt() != 0;
            p.star = in.readInt();
            p.duration = in.readInt();
            p.pendingReason = in.readString();
            return p;
        }

        @Override
        public OrderDetailParams[] newArray(int size) {
            return new OrderDetailParams[size];
        }
    };
}
