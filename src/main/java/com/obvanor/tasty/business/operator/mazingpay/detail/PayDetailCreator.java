/*
 * Rebuilds PayOrder objects for Parcelable: each parcel goes to the PayOrder(Parcel) constructor,
 * and arrays are created empty at the size asked.
 */
package com.obvanor.tasty.business.operator.mazingpay.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class PayDetailCreator implements Parcelable.Creator<PayOrder> {

    @Override
    public PayOrder createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public PayOrder[] newArray(int size) {
        return createArray(size);
    }

    public PayOrder parseParcel(Parcel parcel) {
        return new PayOrder(parcel);
    }

    public PayOrder[] createArray(int size) {
        return new PayOrder[size];
    }
}
