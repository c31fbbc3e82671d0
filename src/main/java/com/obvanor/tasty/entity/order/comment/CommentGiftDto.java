/*
 * Parcelable gift flag and text tied to a comment, copied through a parcel field by field.
 */
package com.obvanor.tasty.entity.order.comment;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentGiftDto implements Parcelable {

    public int status;//1：有礼品，否则无礼品
    public String faveValueText;

    public CommentGiftDto() {
    }

    /**
     * Must read int then string, the order writeToParcel writes, or the copy is corrupted.
     */
    protected CommentGiftDto(Parcel in) {
        status = in.readInt();
        faveValueText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(faveValueText);
    }

    public static final Creator<CommentGiftDto> CREATOR = new CommentGiftDtoCreator();

    /**
     * Only status 1 counts; 0 or 2 means no gift.
     */
    public boolean hasGift() {
        return status == 1;
    }
}
