package com.obvanor.tasty.entity.order.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory placed in the same package as TrackDto so it can reach the protected constructor.
 */
final class TrackDtoCreator implements Parcelable.Creator<TrackDto> {

    /** Instantiate a new TrackDto object */
    @Override
    public TrackDto createFromParcel(Parcel in) {
        return new TrackDto(in);
    }

    /** Return an array of the given size */
    @Override
    public TrackDto[] newArray(int size) {
        return new TrackDto[size];
    }
}
