/*
 * Carries one group of coupon usage rules (a title, a group type, a display style and a list of
 * CouponItemDesc entries) and moves it between Android components through a Parcel.
 */
package com.obvanor.tasty.entity.user.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponDescDto implements Parcelable {

    public static final Creator<CouponDescDto> CREATOR = new Creator<CouponDescDto>() {
        @Override
        public CouponDescDto createFromParcel(Parcel in) {
            return new CouponDescDto(in);
        }

        @Override
        public CouponDescDto[] newArray(int size) {
            return new CouponDescDto[size];
        }
    };
    /**
     * 红包使用描述标题
     */
    public String desc;

    /**
     * 规则说明分组，类型
     */
    public int type;

    /**
     * 规则类型，0-文本，1-链接，默认文本
     */
    public int style;

    public ArrayList<CouponItemDesc> items;

    public CouponDescDto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: one string, two ints, then the
     * typed list. Changing only one side shifts every later field.
     */
    protected CouponDescDto(Parcel in) {
        desc = in.readString();
        type = in.readInt();
        style = in.readInt();
        items = in.createTypedArrayList(CouponItemDesc.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeInt(style);
        dest.writeTypedList(items);
    }
}
