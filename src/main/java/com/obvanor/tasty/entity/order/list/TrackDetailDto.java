/*
 * Carries one delivery tracking entry, with its courier's name and phone, between Android
 * components as a Parcelable.
 */
package com.obvanor.tasty.entity.order.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracking entry of an order's delivery.
 */
public class TrackDetailDto implements Parcelable {
    // 跟踪描述
    public String text;
    // 跟踪配送员名字
    public String username;
    // 跟踪配送员电话
    public String phone;

    @Override
    public int describeContents() {
        // There are no file descriptors inside, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order text, username, phone. createFromParcel reads them back
        // in the same order, so both lists must change together.
        dest.writeString(text);
        dest.writeString(username);
        dest.writeString(phone);
    }

    public static final Creator<TrackDetailDto> CREATOR = new Creator<TrackDetailDto>() {
        @Override
        public TrackDetailDto createFromParcel(Parcel in) {
            TrackDetailDto dto = new TrackDetailDto();
            dto.text = in.readString();
            dto.username = in.readString();
            dto.phone = in.readString();
            return dto;
        }

        @Override
        public TrackDetailDto[] newArray(int size) {
            // Required by Parcelable for building arrays; the slots start out null.
            return new TrackDetailDto[size];
        }
    };
}
