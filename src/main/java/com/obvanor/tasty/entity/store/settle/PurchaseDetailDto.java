/*
 * Records one purchased line: dish key, spec key, quantity and optional supplement names, built
 * from DishDto and SpecDto. getPurchaseDetail serializes a list of these to JSON, and the class is
 * Parcelable for passing between components. The two constructors differ only in where specKey
 * comes from. supplementName stays null until the first addSupplementName call.
 */
package com.obvanor.tasty.entity.store.settle;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDetailDto implements Parcelable {
    private long dishKey;
    private long specKey;
    private ArrayList<String> supplementName;
    private int purchaseNum;

    public PurchaseDetailDto(DishDto dish, SpecDto specDto, int purchaseNum) {
        this.dishKey = dish.dishKey;
        this.specKey = specDto.specKey;
        this.purchaseNum = purchaseNum;
    }

    /**
     * With no spec given, the dish's defaultSpecKey is used as the spec.
     */
    public PurchaseDetailDto(DishDto dish, int purchaseNum) {
        this.dishKey = dish.dishKey;
        this.specKey = dish.defaultSpecKey;
        this.purchaseNum = purchaseNum;
    }

    public void addSupplementName(String name) {
        // Created lazily, so a purchase with no supplements keeps a null list.
        if (supplementName == null) {
            supplementName = new ArrayList<>();
        }
        supplementName.add(name);
    }

    public int getPurchaseNum() {
        return purchaseNum;
    }

    public long getDishKey() {
        return dishKey;
    }

    public void setPurchaseNum(int purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    // 序列化为JSON，失败时返回null
    public static String getPurchaseDetail(List<PurchaseDetailDto> purchaseDetailDtos) {
        String purchaseDetail = null;
        try {
            // Any exception from JsonUtils is swallowed, so callers must treat null as a failed
            // serialization, not as an empty list.
            purchaseDetail = JsonUtils.toJsonList(purchaseDetailDtos);
        } catch (Exception e) {
        }
        return purchaseDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dishKey);
        dest.writeLong(specKey);
        // writeStringList accepts null, and createStringArrayList in the constructor reads it back
        // as null, so the lazy-list state survives the round trip.
        dest.writeStringList(supplementName);
        dest.writeInt(purchaseNum);
    }

    public static final Creator<PurchaseDetailDto> CREATOR = new Creator<PurchaseDetailDto>() {
        @Override
        public PurchaseDetailDto createFromParcel(Parcel source) {
            return new PurchaseDetailDto(source);
        }

        @Override
        public PurchaseDetailDto[] newArray(int size) {
            return new PurchaseDetailDto[size];
        }
    };

    /**
     * Reads the fields in writeToParcel's order.
     */
    protected PurchaseDetailDto(Parcel in) {
        dishKey = in.readLong();
        specKey = in.readLong();
        supplementName = in.createStringArrayList();
        purchaseNum = in.readInt();
    }
}
