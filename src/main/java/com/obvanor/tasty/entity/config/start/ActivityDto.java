/*
 * Promotional activity with image, link, type, share flag and begin and end times. It can be
 * passed as a Parcel or serialized. Parcel reading and writing must use the same field order.
 */
package com.obvanor.tasty.entity.config.start;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 类说明：
 * 活动Activity
 */
public class ActivityDto implements Parcelable ,Serializable{

    public int flag;
    public int aid;
    public String img;
    public String url;
    public long beginTime;   // 发布时间
    public long endTime;     // 结束时间
    public int shareFlag;
    public int type;

    /**
     * Reads fields in the order writeToParcel writes them, with type before shareFlag. Changing
     * either order alone would put values in the wrong fields.
     */
    protected ActivityDto(Parcel in) {
        flag = in.readInt();
        aid = in.readInt();
        img = in.readString();
        url = in.readString();
        type = in.readInt();
        shareFlag = in.readInt();
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flag);
        dest.writeInt(aid);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(shareFlag);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<ActivityDto> CREATOR = new Creator<ActivityDto>() {
        @Override
        public ActivityDto createFromParcel(Parcel in) {
            return new ActivityDto(in);
        }

        @Override
        public ActivityDto[] newArray(int size) {
            return new ActivityDto[size];
        }
    };

}
