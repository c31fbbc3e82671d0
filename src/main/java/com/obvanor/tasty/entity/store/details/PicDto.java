/*
 * Describes one picture by id, path, texts, an effective flag and a sequence, and can be sent
 * through a Parcel. Its only constructor is protected and reads from a Parcel, so code outside the
 * package creates instances through CREATOR.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

public class PicDto implements Parcelable {
    public long picId;
    public String path;
    public String verified;
    public String content;
    public int effective;
    public int sequence;

    /**
     * Reads the fields in writeToParcel's order: picId, path, verified, content, effective,
     * sequence.
     */
    protected PicDto(Parcel in) {
        picId = in.readLong();
        path = in.readString();
        verified = in.readString();
        content = in.readString();
        effective = in.readInt();
        sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(picId);
        dest.writeString(path);
        dest.writeString(verified);
        dest.writeString(content);
        dest.writeInt(effective);
        dest.writeInt(sequence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicDto> CREATOR = new Creator<PicDto>() {
        @Override
        public PicDto createFromParcel(Parcel in) {
            return new PicDto(in);
        }

        @Override
        public PicDto[] newArray(int size) {
            return new PicDto[size];
        }
    };
}
