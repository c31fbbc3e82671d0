package com.obvanor.tasty.entity.order.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory kept outside CommentGiftDto so it can reach the protected constructor from the
 * same package.
 */
final class CommentGiftDtoCreator implements Parcelable.Creator<CommentGiftDto> {

    /** Instantiate a new CommentGiftDto object */
    @Override
    public CommentGiftDto createFromParcel(Parcel orgin) {
        return new CommentGiftDto(orgin);
    }

    /** Return an array of the given size */
    @Override
    public CommentGiftDto[] newArray(int size) {
        return new CommentGiftDto[size];
    }
}
