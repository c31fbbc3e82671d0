/*
 * Carries one store's listing data (rating, position, distance, favourite and payment flags) plus
 * a nested ServiceDto, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must use the same field order and types, and CREATOR builds instances
 * through that constructor. Any field added to one side has to be added at the same position on
 * the other.
 */
package com.obvanor.tasty.entity.store.operator;

import android.os.Parcel;
import android.os.Parcelable;

public class OperatorDto implements Parcelable {

    public long id;
    public String name;
    public int star;
    public int bizType;
    public double lng;
    public double lat;

    public String content;
    public int favCount;
    public String topicImg;
    public int distance;
    public String distanceStr;
    public ServiceDto service;
    public boolean fav;//是否已经收藏
    // 5:即将到来
    public int status;

    // 1:支持
    public int supportObvanorPay;
    public boolean underControl;    // 是否受全局开关管控

    public boolean isSupportObvanorPay() {
        // Only the exact value 1 counts as supported; 0 or any other value returns false.
        return supportObvanorPay == 1;
    }

    public boolean showComing() {
        // Only status 5 turns on the coming-soon display; every other status returns false.
        return status == 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(star);
        dest.writeInt(bizType);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(content);
        dest.writeInt(favCount);
        dest.writeString(topicImg);
        dest.writeInt(distance);
        dest.writeString(distanceStr);
        // The nested object is written together with its class name, so readParcelable can rebuild
        // it; a null service reads back as null.
        dest.writeParcelable(service, flags);
        // fav is stored as int 1 or 0, and the constructor decodes it with == 1, so both sides
        // must stay matched.
        dest.writeInt(fav ? 1 : 0);
        dest.writeInt(status);
        dest.writeInt(supportObvanorPay);
    }

    public static final Creator<OperatorDto> CREATOR = new Creator<OperatorDto>() {
        @Override
        public OperatorDto createFromParcel(Parcel source) {
            return new OperatorDto(source);
        }

        @Override
        public OperatorDto[] newArray(int size) {
            return new OperatorDto[size];
        }
    };

    /**
     * Reads the fields in writeToParcel's order; if either side is reordered, every later field is
     * misread.
     */
    OperatorDto(Parcel in) {
        id = in.readLong();
        name = in.readString();
        star = in.readInt();
        bizType = in.readInt();
        lng = in.readDouble();
        lat = in.readDouble();
        content = in.readString();
        favCount = in.readInt();
        topicImg = in.readString();
        distance = in.readInt();
        distanceStr = in.readString();
        // The ServiceDto class loader is passed so the nested object's CREATOR can be found.
        service = in.readParcelable(ServiceDto.class.getClassLoader());
        fav = in.readInt() == 1;
        status = in.readInt();
        supportObvanorPay = in.readInt();
    }
}
