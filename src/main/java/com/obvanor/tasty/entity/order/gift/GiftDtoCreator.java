package com.obvanor.tasty.entity.order.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory kept in the same package so it can call GiftDto's protected constructor.
 */
final class GiftDtoCreator implements Parcelable.Creator<GiftDto> {

    /** Instantiate a new GiftDto object */
    @Override
    public GiftDto createFromParcel(Parcel in) {
        return new GiftDto(in);
    }

    /** Return an array of the given size */
    @Override
    public GiftDto[] newArray(int size) {
        return new GiftDto[size];
    }
}
