/*
 * Models one shopping basket line: a dish with an optional spec and supplements, its unit price
 * and its quantity. It is built either from menu data (a dish with spec and supplements, or a dish
 * alone) or from a stored ShoppingCart row. For a row, the row's JSON is parsed first and the
 * row's key columns then override the parsed values. The menu constructors create a
 * PurchaseDetailDto, and setCount keeps its count equal to this line's count. getSpec and
 * getUniqueKey build their strings on first call and cache them, and getJson serialises the whole
 * object to JSON.
 */
package com.obvanor.tasty.entity.basket;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obvanor.tasty.R;
import com.obvanor.tasty.db.ShoppingCart;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;
import com.obvanor.tasty.entity.store.settle.PurchaseDetailDto;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class BasketDto {

    public long dishId;

    public long dishKey;

    public long specId;

    public long specKey;

    public String specName;

    public ArrayList<SupplementDto> supplements;

    /**
     * Comma-joined supplement ids, e.g. ids 3 and 7 give "3,7"; null when the menu constructor
     * gets no supplements.
     */
    private String supplementIds;

    private String supplementNames;

    /**
     * Integer count of hundredths: getPrice shows 1250 as 12.50.
     */
    public int price;
    private int count;

    /**
     * Value 1 makes getSpec build its text from specName and supplement names; see isDisplayMode.
     */
    public int displayMode;
    public String dishName;

    public String spec;

    /**
     * Cache for getSpec; once non-null it is not rebuilt.
     */
    public String specStr;

    /**
     * Cache for getUniqueKey, also carried over by copy.
     */
    private String unique;

    public PurchaseDetailDto purchaseDetail;

    /**
     * The supplements list is kept by reference, not copied.
     */
    public BasketDto(DishDto dishDto, SpecDto specDto, ArrayList<SupplementDto> supplementDto, int count) {
        this.dishId = dishDto.dishId;
        this.dishKey = dishDto.dishKey;
        this.specId = specDto.specId;
        this.specKey = specDto.specKey;
        this.specName = specDto.specName;
        this.supplements = supplementDto;
        this.price = specDto.price;
        this.count = count;
        this.displayMode = dishDto.displayMode;
        this.dishName = dishDto.dishName;
        this.spec = dishDto.spec;
        this.purchaseDetail = new PurchaseDetailDto(dishDto, specDto, count);
        // Only a non-empty list fills the id and name strings; otherwise both stay null.
        if (this.supplements != null && this.supplements.size() > 0) {
            this.supplementIds = "";
            this.supplementNames = "";
            // Each supplement name is also added to the purchase detail.
            for (SupplementDto supplementDto2 : this.supplements) {
                this.purchaseDetail.addSupplementName(supplementDto2.supplementName);
                this.supplementIds += Long.toString(supplementDto2.supplementId) + ",";
                this.supplementNames += supplementDto2.supplementName + ",";
            }
            // Drops the trailing comma, e.g. "3,7," becomes "3,7".
            if (this.supplementIds.length() > 0) {
                this.supplementIds = this.supplementIds.substring(0, this.supplementIds.length() - 1);
            }
            if (this.supplementNames.length() > 0){
                this.supplementNames = this.supplementNames.substring(0, this.supplementNames.length() - 1);
            }
        }
    }

    /**
     * Uses the dish's default spec key; specId stays 0, and there are no supplements, so
     * supplementIds stays null.
     */
    public BasketDto(DishDto dishDto, int count) {
        this.dishId = dishDto.dishId;
        this.dishKey = dishDto.dishKey;
        this.specKey = dishDto.defaultSpecKey;
        this.price = dishDto.price;
        this.count = count;
        this.displayMode = dishDto.displayMode;
        this.dishName = dishDto.dishName;
        this.spec = dishDto.spec;
        this.purchaseDetail = new PurchaseDetailDto(dishDto, count);
    }

    /**
     * If parsing throws or yields null, only the four row fields below are set and every other
     * field keeps its default.
     */
    public BasketDto(ShoppingCart shoppingCart) {
        BasketDto basketDto = null;
        try {
            basketDto = JsonUtils.fromJson4(shoppingCart.dishJson, BasketDto.class);
        } catch (Exception e) {
        }
        if (basketDto!=null) {
            copy(basketDto);
        }
        // These row columns override whatever the parsed JSON held.
        this.dishKey = shoppingCart.dishID;
        this.specKey = shoppingCart.specID;
        this.supplementIds = shoppingCart.supplementID;
        this.count = shoppingCart.number;
    }

    /**
     * Shallow copy: the supplements list and purchase detail end up shared with the source.
     */
    public void copy(BasketDto basketDto){
        this.dishId = basketDto.dishId;
        this.dishKey = basketDto.dishKey;
        this.specId = basketDto.specId;
        this.specKey = basketDto.specKey;
        this.specName = basketDto.specName;
        this.supplements = basketDto.supplements;
        this.supplementIds = basketDto.supplementIds;
        this.supplementNames = basketDto.supplementNames;
        this.price = basketDto.price;
        this.count = basketDto.count;
        this.displayMode = basketDto.displayMode;
        this.dishName = basketDto.dishName;
        this.spec = basketDto.spec;
        this.unique = basketDto.unique;
        this.purchaseDetail = basketDto.purchaseDetail;
    }

    public int getCount() {
        return count;
    }

    /**
     * The purchase detail's count is updated too, so both counts stay equal.
     */
    public void setCount(int count) {
        this.count = count;
        this.purchaseDetail.setPurchaseNum(count);
    }

    public String getSupplementIds() {
        return supplementIds;
    }

    public String getPrice(Context context) {
        // Formats price / 100 with two decimals in the default locale, e.g. 1250 becomes "12.50",
        // then inserts it into the spending_money string resource.
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$.2f", price * 0.01));
    }

    /**
     * In display mode, returns specName with supplement names in parentheses, e.g.
     * "Large(Cheese,Egg)", or specName alone when there are none. Otherwise it returns the dish's
     * spec field.
     */
    public String getSpec() {
        String result = "";
        if (this.isDisplayMode()) {
            if (this.specStr == null) {
                specStr = "";
                this.specStr += this.specName;
                if (!StringUtils.isEmpty(this.supplementNames)) {
                    this.specStr += "(";
                    this.specStr += this.supplementNames;
                    this.specStr += ")";
                }
            }
            result = this.specStr;
        } else {
            result = this.spec;
        }
        return result;
    }

    //该菜是否需要更新
    public boolean isDeprecated(@NonNull DishDto newDto) {
        // Outdated when the dish id differs, or when any saved supplement is missing from those
        // the new dish offers for this spec key and spec id. Matching uses SupplementDto.equals. A
        // line without supplements is current whenever the dish id matches.
        if (this.dishId != newDto.dishId)
            return true;
        else {
            if (this.supplements != null && this.supplements.size() > 0) {
                ArrayList<SupplementDto> supplementDtoList = newDto.getSupplements(this.specKey, this.specId);
                // Returns outdated at once when the new list is null, empty or shorter than the
                // saved list.
                if (supplementDtoList == null || supplementDtoList.size() <= 0 || supplementDtoList.size() < this.supplements.size())
                    return true;
                for (SupplementDto supplementDto : this.supplements) {
                    boolean finde = false;
                    for (SupplementDto supplementDto2 : supplementDtoList) {
                        if (supplementDto2.equals(supplementDto)) {
                            finde = true;
                            break;
                        }
                    }
                    if (!finde) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

    public boolean isDisplayMode() {
        return displayMode == 1;
    }

    /**
     * Returns an empty string when serialisation throws.
     */
    public String getJson() {
        String json = "";
        try {
            json = JsonUtils.toJson3(this);
        } catch (Exception e) {
        }
        return json;
    }

    public String getUniqueKey() {
        // Dish key, then the spec key if non-zero, then the supplement ids, e.g. dish 12, spec 5
        // and ids "3,7" give "1253,7". Once cached, later key changes are not reflected.
        if (this.unique != null) {
            return this.unique;
        }
        this.unique = Long.toString(this.dishKey);
        if (this.specKey != 0) {
            this.unique += Long.toString(this.specKey);
        }
        if (this.supplementIds != null) {
            this.unique += this.supplementIds;
        }
        return this.unique;
    }
}
