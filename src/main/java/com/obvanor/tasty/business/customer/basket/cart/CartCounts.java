/*
 * Keeps an in-memory map from each cart entry's unique key to its quantity, held in an Android
 * Bundle so the whole object can be parcelled. Keys always come from BasketDto.getUniqueKey:
 * either from a real basket entry, or from a temporary BasketDto built from a dish, or from a dish
 * with spec and supplements. This means lookups by dish line up with counts stored by basket
 * entry. Any lookup whose key cannot be built, or whose key was never set, reads as 0.
 */
package com.obvanor.tasty.business.customer.basket.cart;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

/**
 * 购物车中各种菜品、规格的数量记录。
 *
 */
public class CartCounts implements Parcelable {
    private Bundle counts;

    public CartCounts() {
        counts = new Bundle();
    }

    /**
     * Reads back the single Bundle that writeToParcel writes; CREATOR uses this constructor.
     */
    protected CartCounts(Parcel in) {
        counts = in.readBundle();
    }

    public int getCount(DishDto dishDto) {
        if (dishDto == null) {
            return 0;
        }
        return getCount(buildUniqueKey(dishDto));
    }

    public int getCount(DishDto dishDto, SpecDto specDto, ArrayList<SupplementDto> supplements) {
        return getCount(buildUniqueKey(dishDto, specDto, supplements));
    }

    /**
     * Bundle.getInt returns the default 0 for a missing key, so null keys and entries that were
     * never set both read as zero.
     */
    public int getCount(String uniqueKey) {
        if (uniqueKey == null) {
            return 0;
        }
        return counts.getInt(uniqueKey, 0);
    }

    public void clear() {
        counts.clear();
    }

    public void setCount(BasketDto basketDto, int count) {
        if (basketDto == null) {
            return;
        }
        counts.putInt(basketDto.getUniqueKey(), count);
    }

    public void setCount(DishDto dishDto, int count) {
        if (dishDto == null) {
            return;
        }
        counts.putInt(buildUniqueKey(dishDto), count);
    }

    public boolean contains(BasketDto basketDto) {
        return basketDto != null && counts.containsKey(basketDto.getUniqueKey());
    }

    public String buildUniqueKey(DishDto dish) {
        if (dish == null) {
            return null;
        }
        // The temporary entry is built with count 0, and only its key is kept, so the key matches
        // counts stored through setCount(BasketDto, int).
        return new BasketDto(dish, 0).getUniqueKey();
    }

    public String buildUniqueKey(DishDto dish, SpecDto spec, ArrayList<SupplementDto> supplements) {
        if (dish == null || spec == null) {
            return null;
        }
        // Example: with an empty supplement list, minSupplement 1 and maxSupplement 3, passing
        // null supplements gives size 0. That is below the minimum, so the method returns null and
        // getCount for this choice reads 0.
        if (spec.dishSpecSupplementList != null && spec.dishSpecSupplementList.size() <= 0) { // 配料列表为空时，校验所选配料数量是否在范围内.
            int supplementSize = (supplements == null) ? 0 : supplements.size();
            if (supplementSize < spec.minSupplement || supplementSize > spec.maxSupplement) {
                return null;
            }
        }
        // In every other case the key comes from an entry built with count 1; only the key is
        // used.
        return new BasketDto(dish, spec, supplements, 1).getUniqueKey();
    }

    public void putCount(BasketDto mDishToCartMap) {
        if (mDishToCartMap == null) {
            return;
        }
        // Stores the entry's own current count under its key, overwriting any earlier value.
        setCount(mDishToCartMap, mDishToCartMap.getCount());
    }

    public void remove(BasketDto mDishToCartMap) {
        if (mDishToCartMap == null) {
            return;
        }
        // After removal, contains returns false for this entry and getCount reads 0 again.
        counts.remove(mDishToCartMap.getUniqueKey());
    }

    public static final Creator<CartCounts> CREATOR = new Creator<CartCounts>() {
        @Override
        public CartCounts createFromParcel(Parcel in) {
            return new CartCounts(in);
        }

        @Override
        public CartCounts[] newArray(int size) {
            return new CartCounts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(counts);
    }
}
