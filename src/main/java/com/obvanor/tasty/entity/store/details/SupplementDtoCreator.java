/*
 * Serves as SupplementDto.CREATOR, rebuilding instances from a Parcel through the protected
 * constructor and allocating typed arrays for Parcel reads.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

final class SupplementDtoCreator implements Parcelable.Creator<SupplementDto> {

    @Override
    public SupplementDto createFromParcel(Parcel source) {
        return new SupplementDto(source);
    }

    @Override
    public SupplementDto[] newArray(int size) {
        return new SupplementDto[size];
    }
}
