/*
 * Describes one store in a wanted list and builds rating drawables for its taste, environment and
 * cost scores on first request, caching them in transient fields. Each getter needs a Context and
 * returns the first drawable it made, so later changes to taste, env or costEffective are not
 * reflected in an already built drawable.
 */
package com.obvanor.tasty.entity.wish.list;

import am.drawable.RatingDrawable;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.obvanor.tasty.R;

public class NewsStoreInfoFav {
    public long sinfoId;
    public long storeId;
    public String storeName;
    public String thumbImg;
    public String address;
    // taste, env and costEffective hold ten times the rating value
    public int taste;
    public int env;
    public int costEffective;
    public int inObvanor;



    /**
     * Transient keeps these cached drawables out of Java serialization and out of any serializer
     * that honors the modifier.
     */
    public transient RatingDrawable costDrawable;
    public transient RatingDrawable envDrawable;
    public transient RatingDrawable tastyDrawable;

    public RatingDrawable getCostDrawable(Context context) {
        if (costDrawable == null) {
            costDrawable = new RatingDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_cost_selected),context.getResources().getDimensionPixelOffset(R.dimen.gap_info_header));
            // Integer division drops the fraction: a stored 45 yields rating 4, and any value
            // under 10 yields 0. The same applies to taste and env below.
            costDrawable.setRating(costEffective / 10);
        }
        return costDrawable;
    }

    public RatingDrawable getTastyDrawable(Context context) {
        if (tastyDrawable == null) {
            tastyDrawable = new RatingDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_tasty_selected),context.getResources().getDimensionPixelOffset(R.dimen.gap_info_header));
            tastyDrawable.setRating(taste / 10);
        }
        return tastyDrawable;
    }

    public RatingDrawable getEnvDrawable(Context context) {
        if (envDrawable == null) {
            envDrawable = new RatingDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_surroundings_selected), context.getResources().getDimensionPixelOffset(R.dimen.gap_info_header));
            envDrawable.setRating(env / 10);
        }
        return envDrawable;
    }

    public boolean orderAble(){
        return 1 == showOnlineStore;
    }
    public int showOnlineStore;  //是否显示在线点餐（0-不显示，1-显示）

    public int showObvanorPay;  //是否支持买单（0-不支持，1-支持）

    public boolean isSupportObvanorPay(){
        return 1 == showObvanorPay;
    }
}
