/*
 * Serializable dish line for the settle and order screens, with helpers that format its unit price
 * and its spec and supplement text.
 */
package com.obvanor.tasty.entity.store.settle;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * One dish line of a settle or an order: unit price in cents, count, spec and supplements, and
 * the message of a line that can't be bought as it is.
 */
public class DishItemDto implements Serializable {
    //菜名
    public String name;
    //数量
    public int number;
    public int unitFee;
    //规格
    public String specName;
    //加料
    public String supplementName;
    public String topicImg;
    public String errorContent;

    public String getPrice(Context context) {
        // Formats unitFee, which is the price of one dish and is not multiplied by number. For
        // example, 350 becomes "3.50" inside spending_money.
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", unitFee * 0.01));
    }

    /**
     * The spec name followed by the supplement in brackets, e.g. "Large(Cheese)".
     */
    public String getDetail() {
        // A null spec gives an empty start, and a supplement that StringUtils.isEmpty accepts adds
        // no brackets. So a null spec with supplement "Cheese" gives "(Cheese)".
        return (specName == null ? "" : specName)
                + (StringUtils.isEmpty(supplementName) ? "" : "(" + supplementName + ")");
    }
}
