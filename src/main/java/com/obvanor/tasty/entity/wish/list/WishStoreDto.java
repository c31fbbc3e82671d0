/*
 * Carries the details of one store (location, contact, hours, pricing, counts and a nested
 * ServiceDto) and moves it between Android components through a Parcel. The parcel constructor and
 * writeToParcel share one field order that differs from declaration order. businessStatus, status
 * and bizType are not written to the parcel, so they come back as 0 after a round trip.
 * supportObvanorPay is read last and interpreted by isSupportObvanorPay.
 */
package com.obvanor.tasty.entity.wish.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.entity.store.operator.ServiceDto;

public class WishStoreDto implements Parcelable {

    public static final Creator<WishStoreDto> CREATOR = new Creator<WishStoreDto>() {
        @Override
        public WishStoreDto createFromParcel(Parcel in) {
            return new WishStoreDto(in);
        }

        @Override
        public WishStoreDto[] newArray(int size) {
            return new WishStoreDto[size];
        }
    };

    public long storeId;
    public String storeName;
    public String logoPath;
    public String topicImg;
    public int star;
    public String address;
    public double lng;
    public double lat;
    public String phone;
    public String serviceHours;
    public int minimumDeliveryTime;
    public int fullFreeFreight;
    public int minimumMoney;
    public double avgPrice;
    public String zip;
    public String openHours;
    public int advanceReserveDays;
    public String content;
    public int currencyType;
    public int businessStatus;
    public int status;
    public ServiceDto service;
    public int favCount;
    public int commentCount;
    public int bizType;


    /**
     * 1 means supported; isSupportObvanorPay treats every other value as unsupported.
     */
    public int supportObvanorPay;//用户是否支持马兜买单

    public boolean isSupportObvanorPay(){
        return 1 == supportObvanorPay;
    }
    /**
     * Reads each field in exactly the order writeToParcel writes it. lng and lat come before zip
     * and address here, unlike the declaration order. service is rebuilt with ServiceDto's class
     * loader so its nested CREATOR can be found.
     */
    protected WishStoreDto(Parcel in) {
        storeId = in.readLong();
        storeName = in.readString();
        logoPath = in.readString();
        topicImg = in.readString();
        star = in.readInt();
        lng = in.readDouble();
        lat = in.readDouble();
        zip = in.readString();
        address = in.readString();
        phone = in.readString();
        openHours = in.readString();
        serviceHours = in.readString();
        content = in.readString();
        currencyType = in.readInt();
        avgPrice = in.readDouble();
        fullFreeFreight = in.readInt();
        minimumMoney = in.readInt();
        advanceReserveDays = in.readInt();
        favCount = in.readInt();
        commentCount = in.readInt();
        minimumDeliveryTime = in.readInt();
        service = in.readParcelable(ServiceDto.class.getClassLoader());
        supportObvanorPay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(storeId);
        dest.writeString(storeName);
        dest.writeString(logoPath);
        dest.writeString(topicImg);
        dest.writeInt(star);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(zip);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(openHours);
        dest.writeString(serviceHours);
        dest.writeString(content);
        dest.writeInt(currencyType);
        dest.writeDouble(avgPrice);
        dest.writeInt(fullFreeFreight);
        dest.writeInt(minimumMoney);
        dest.writeInt(advanceReserveDays);
        dest.writeInt(favCount);
        dest.writeInt(commentCount);
        dest.writeInt(minimumDeliveryTime);
        // service may be null: writeParcelable records the null, and readParcelable in the
        // constructor returns null for it.
        dest.writeParcelable(service, flags);
        dest.writeInt(supportObvanorPay);
    }
}
