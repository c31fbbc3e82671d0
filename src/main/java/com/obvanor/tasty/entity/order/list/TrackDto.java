/*
 * Parcelable tracking step for an order, with status, text, timing and an optional nested detail
 * object, copied through a parcel field by field.
 */
package com.obvanor.tasty.entity.order.list;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackDto implements Parcelable {

    public int status;
    public String duration;
    public String content;
    public String statusName;
    public long oper;
    public long createTime;
    public int shouldShowButton;
    public TrackDetailDto detail;

    public TrackDto() {
    }

    /**
     * Reads detail before shouldShowButton, matching writeToParcel even though the field
     * declarations list them the other way round.
     */
    protected TrackDto(Parcel in) {
        status = in.readInt();
        duration = in.readString();
        content = in.readString();
        statusName = in.readString();
        oper = in.readLong();
        createTime = in.readLong();
        // Uses TrackDetailDto's class loader so the nested object can be recreated; a null detail
        // written by writeToParcel comes back null.
        detail = in.readParcelable(TrackDetailDto.class.getClassLoader());
        shouldShowButton = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(duration);
        dest.writeString(content);
        dest.writeString(statusName);
        dest.writeLong(oper);
        dest.writeLong(createTime);
        dest.writeParcelable(detail, 0);
        dest.writeInt(shouldShowButton);
    }

    public static final Creator<TrackDto> CREATOR = new TrackDtoCreator();
}
