/*
 * Writes tagId, name and createTime in that order. createFromParcel reads them back in the same
 * order, and the two must stay in step.
 */
package com.obvanor.tasty.entity.operating;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Plain serializable tag record; also Parcelable, as the tag list of a parcelled dish.
 */
public class TagDto implements Serializable, Parcelable {
    public long tagId;// Id
    public String name;//标签名称
    public long createTime;//创建时间戳

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tagId);
        dest.writeString(name);
        dest.writeLong(createTime);
    }

    /**
     * Android finds this static CREATOR field to rebuild TagDto instances and arrays from a
     * Parcel.
     */
    public static final Creator<TagDto> CREATOR = new Creator<TagDto>() {
        @Override
        public TagDto createFromParcel(Parcel in) {
            TagDto tag = new TagDto();
            tag.tagId = in.readLong();
            tag.name = in.readString();
            tag.createTime = in.readLong();
            return tag;
        }

        @Override
        public TagDto[] newArray(int size) {
            return new TagDto[size];
        }
    };
}
