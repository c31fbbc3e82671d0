/*
 * Serves as StoreDto.CREATOR, rebuilding stores from a Parcel through the package-private
 * constructor and allocating typed arrays.
 */
package com.obvanor.tasty.entity.store.details;

import android.os.Parcel;
import android.os.Parcelable;

final class StoreDtoCreator implements Parcelable.Creator<StoreDto> {

    @Override
    public StoreDto createFromParcel(Parcel source) {
        return new StoreDto(source);
    }

    @Override
    public StoreDto[] newArray(int size) {
        return new StoreDto[size];
    }
}
