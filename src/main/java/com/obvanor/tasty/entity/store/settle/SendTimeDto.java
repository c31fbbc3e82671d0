/*
 * Parcelable holder of one selectable delivery time, whose title also serves as its toString text.
 */
package com.obvanor.tasty.entity.store.settle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery time of a BookTimeDto day: the text shown and its timestamp.
 */
public class SendTimeDto implements Parcelable {
    public String title;
    public long timestamp;

    @Override
    public String toString() {
        // Any widget that shows an object's toString, such as an ArrayAdapter, displays the title.
        // A null title gives null.
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as title then timestamp, and createFromParcel reads them in that order. Reading
        // a long where a string was written would misread every field after it.
        dest.writeString(title);
        dest.writeLong(timestamp);
    }

    public static final Creator<SendTimeDto> CREATOR = new Creator<SendTimeDto>() {
        @Override
        public SendTimeDto createFromParcel(Parcel source) {
            SendTimeDto dto = new SendTimeDto();
            dto.title = source.readString();
            dto.timestamp = source.readLong();
            return dto;
        }

        @Override
        public SendTimeDto[] newArray(int size) {
            return new SendTimeDto[size];
        }
    };
}
