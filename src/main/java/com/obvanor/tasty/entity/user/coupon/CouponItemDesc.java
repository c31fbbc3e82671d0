/*
 * Parcelable holder of one store line under a coupon rule, carrying the store's display name and
 * id.
 */
package com.obvanor.tasty.entity.user.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line under a coupon rule heading: a store the coupon is valid in (its name in desc).
 */
public class CouponItemDesc implements Parcelable {
    public String desc;
    public long storeId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as desc then storeId, the same order createFromParcel reads them in, so both
        // must change together.
        dest.writeString(desc);
        dest.writeLong(storeId);
    }

    public static final Creator<CouponItemDesc> CREATOR = new Creator<CouponItemDesc>() {
        @Override
        public CouponItemDesc createFromParcel(Parcel in) {
            CouponItemDesc item = new CouponItemDesc();
            // Fields are filled in the exact order writeToParcel wrote them.
            item.desc = in.readString();
            item.storeId = in.readLong();
            return item;
        }

        @Override
        public CouponItemDesc[] newArray(int size) {
            return new CouponItemDesc[size];
        }
    };
}
