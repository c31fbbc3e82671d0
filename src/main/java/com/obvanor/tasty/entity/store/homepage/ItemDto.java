/*
 * Plain data holder for one homepage entry, with one helper that formats a price given in cents as
 * currency text.
 */
package com.obvanor.tasty.entity.store.homepage;

import android.content.Context;

import com.obvanor.tasty.R;

import java.util.Locale;

/**
 * One entry of a homepage block (banner, dish, store or tag). target says what a tap opens:
 * "" or "h5" the url, "index" the nearby list with targetParams, "store" or "dish" targetId.
 * clientTitle and clientType are copied from the block by the app. Prices are in cents.
 */
public class ItemDto {
    public int itemId;
    public int bid;
    public String name;
    public String description;
    public String img;
    public String url;
    public int canShare; //是否可分享
    public String target;
    public long targetId;
    public String targetParams;
    public int price;
    public int originalPrice;
    public boolean fav;
    public boolean underControl;
    public String clientTitle;
    public String clientType;

    /**
     * Example: 1250 gives "12.50" inside the spending_money string.
     */
    public String getPrice(Context context, int price) {
        // The price argument is used, not the price field. It is multiplied by 0.01 and printed
        // with two decimals in the device locale: 99 gives "0.99", or "0,99" in a locale with a
        // decimal comma. The result then goes into the spending_money resource string.
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", price * 0.01));
    }
}
