/*
 * Describes one purchasable variant of a dish: its keys, price in hundredths, stock counters and
 * the supplements that may be picked with it. It travels by Parcel in a fixed field order and
 * formats its prices the same way DishDto does. getSupplementInfo both returns the supplement
 * comment and clamps maxSupplement and minSupplement into the size of the supplement list. Those
 * limits are therefore only clamped after it has run.
 */
package com.obvanor.tasty.entity.store.details;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.R;

import java.util.ArrayList;
import java.util.Locale;

public class SpecDto implements Parcelable {
    public long specId;
    public long specKey;
    public long dishKey;
    public long storeId;
    public int currencyType;
    public int price;
    public int originalPrice;
    public int dailyNum;
    /**
     * Raw limits as received; they are only brought into range when getSupplementInfo is called.
     */
    public int maxSupplement;
    public int minSupplement;
    public int surplus;
    public int soldNum;

    public String specName;
    public String supplementLabel;
    public String supplementComment;

    public ArrayList<SupplementDto> dishSpecSupplementList;

    public SpecDto() {
    }

    /**
     * Reads the fields in writeToParcel's order, with the supplement list before
     * supplementComment; a change to one side must be made at the same position in the other.
     */
    protected SpecDto(Parcel in) {
        specId = in.readLong();
        specKey = in.readLong();
        dishKey = in.readLong();
        storeId = in.readLong();
        specName = in.readString();
        currencyType = in.readInt();
        price = in.readInt();
        originalPrice = in.readInt();
        dailyNum = in.readInt();
        supplementLabel = in.readString();
        maxSupplement = in.readInt();
        minSupplement = in.readInt();
        surplus = in.readInt();
        soldNum = in.readInt();
        dishSpecSupplementList = in.createTypedArrayList(SupplementDto.CREATOR);
        supplementComment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(specId);
        dest.writeLong(specKey);
        dest.writeLong(dishKey);
        dest.writeLong(storeId);
        dest.writeString(specName);
        dest.writeInt(currencyType);
        dest.writeInt(price);
        dest.writeInt(originalPrice);
        dest.writeInt(dailyNum);
        dest.writeString(supplementLabel);
        dest.writeInt(maxSupplement);
        dest.writeInt(minSupplement);
        dest.writeInt(surplus);
        dest.writeInt(soldNum);
        dest.writeTypedList(dishSpecSupplementList);
        dest.writeString(supplementComment);
    }

    public String getSupplementInfo() {
        // With a null or empty list nothing is clamped and null is returned, even if
        // supplementComment is set.
        if (dishSpecSupplementList != null && dishSpecSupplementList.size() > 0) {

            // The stored fields are changed. With 3 supplements, maxSupplement 0 or 5 becomes 3,
            // and minSupplement -1 becomes 0 while 4 becomes 3.
            if (maxSupplement <= 0 || maxSupplement > dishSpecSupplementList.size()) {
                maxSupplement = dishSpecSupplementList.size();
            }

            if (minSupplement < 0) {
                minSupplement = 0;
            }

            if (minSupplement > dishSpecSupplementList.size()) {
                minSupplement = dishSpecSupplementList.size();
            }

            return supplementComment;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecDto> CREATOR = new Creator<SpecDto>() {
        @Override
        public SpecDto createFromParcel(Parcel in) {
            return new SpecDto(in);
        }

        @Override
        public SpecDto[] newArray(int size) {
            return new SpecDto[size];
        }
    };

    public boolean showOriginalPrice() {
        return originalPrice > 0;
    }

    public String getOriginalPrice(Context context) {
        if (originalPrice > 0) {
            // Same formatting as getPrice, but zero or below gives null, matching
            // showOriginalPrice.
            return currencyType == 1 ?
                    String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                            String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01)) :
                    String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd),
                            String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01));
        } else {
            return null;
        }
    }

    public String getPrice(Context context) {
        // currencyType 1 uses spending_money, any other value spending_moneyd; price 999 is shown
        // as 9.99 in the default locale's number format.
        return currencyType == 1 ?
                String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                        String.format(Locale.getDefault(), "%1$.2f", price * 0.01)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd),
                        String.format(Locale.getDefault(), "%1$.2f", price * 0.01));
    }
}
