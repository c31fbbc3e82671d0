/*
 * Represents one priced variant of a dish, with stock counts and a list of supplements. Two
 * getters format its prices for display. Prices are stored as integer hundredths and turned into
 * two-decimal text by multiplying by 0.01. The text is then placed into one of two string
 * resources, chosen by currencyType. The transient fields are skipped by Java serialization and
 * hold per-screen working values.
 */
package com.obvanor.tasty.entity.operating;

import android.content.Context;

import com.obvanor.tasty.R;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SpecDto implements Serializable {
    public long specId;
    public long dishKey;
    public long specKey;
    public String specName;
    /**
     * Starts at -1 until a price is assigned.
     */
    public int price = -1;
    public int originalPrice;//需要乘以0.01
    public int surplus;
    public int dailyNum;
    public int soldNum;
    /**
     * A value of 1 selects the spending_money format in both getters; any other value selects
     * spending_moneyd.
     */
    public int currencyType = 1;
    public String supplementLabel = "";
    public int minSupplement;
    public int maxSupplement;//配料最大可选择数目
    public List<DishSpecSupplementDto> dishSpecSupplementList;// 配料


    //以下字段只臨時使用，不參與序列化
    public transient int sepcPosition;
    public transient int supplyNum;
    public transient String whichEmptyOrIllegal;

    /**
     * Returns null when originalPrice is zero or negative. Otherwise, e.g. 1250 becomes 12.50,
     * written with the default locale's decimal mark, inside the chosen currency format.
     */
    public String getOriginalPrice(Context context) {
        return originalPrice > 0 ? currencyType == 1 ? String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$.2f", originalPrice * 0.01)) : null;
    }

    /**
     * Unlike getOriginalPrice, this formats price even when it is zero or negative.
     */
    public String getPrice(Context context) {
        return currencyType == 1 ? String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$.2f", price * 0.01)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$.2f", price * 0.01));
    }
}
