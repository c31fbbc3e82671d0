package com.obvanor.tasty.entity.order.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory placed in this package so it can use OrderDto's protected constructor.
 */
final class OrderDtoCreator implements Parcelable.Creator<OrderDto> {

    /** Instantiate a new OrderDto object */
    @Override
    public OrderDto createFromParcel(Parcel in) {
        return new OrderDto(in);
    }

    /** Return an array of the given size */
    @Override
    public OrderDto[] newArray(int size) {
        return new OrderDto[size];
    }
}
