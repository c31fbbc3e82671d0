/*
 * Parcelable order detail carrying store, contact, fee and timing fields plus a list of tracking
 * steps, so it can be passed between Android components. The constructor and writeToParcel move
 * every field in one fixed order, and the nested TrackDto list travels through its own CREATOR.
 */
package com.obvanor.tasty.entity.order.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDto implements Parcelable {

    public long orderNo;
    public int payType;
    public long storeId;
    public String storeName;
    public String logoImg;
    public String storePhone;
    public String storePhones;
    public long deliveryTime;
    public int duration;
    public long createTime;
    public long updateTime;
    public long finishTime;
    public int totalFee;
    public String address;
    public String contacts;
    public String phone;
    public int supportCash;
    public ArrayList<TrackDto> trackList;
    public int serviceDay;
    public String fullAddress;

    public OrderDto() {
    }

    /**
     * Reads fields in exactly writeToParcel's order and types; inserting or reordering a field on
     * one side only shifts every later read.
     */
    protected OrderDto(Parcel in) {
        orderNo = in.readLong();
        payType = in.readInt();
        storeId = in.readLong();
        storeName = in.readString();
        logoImg = in.readString();
        storePhone = in.readString();
        storePhones = in.readString();
        deliveryTime = in.readLong();
        duration = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        finishTime = in.readLong();
        totalFee = in.readInt();
        address = in.readString();
        contacts = in.readString();
        phone = in.readString();
        supportCash = in.readInt();
        // Rebuilds the tracking list with TrackDto.CREATOR; a null list written by writeTypedList
        // comes back as null rather than empty.
        trackList = in.createTypedArrayList(TrackDto.CREATOR);
        serviceDay = in.readInt();
        fullAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderNo);
        dest.writeInt(payType);
        dest.writeLong(storeId);
        dest.writeString(storeName);
        dest.writeString(logoImg);
        dest.writeString(storePhone);
        dest.writeString(storePhones);
        dest.writeLong(deliveryTime);
        dest.writeInt(duration);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(finishTime);
        dest.writeInt(totalFee);
        dest.writeString(address);
        dest.writeString(contacts);
        dest.writeString(phone);
        dest.writeInt(supportCash);
        dest.writeTypedList(trackList);
        dest.writeInt(serviceDay);
        dest.writeString(fullAddress);
    }

    /**
     * Android looks up this static CREATOR field to rebuild OrderDto objects from a parcel.
     */
    public static final Creator<OrderDto> CREATOR = new OrderDtoCreator();
}
