/*
 * Opens dish cards for one screen and turns the card's callbacks into navigation and analytics. A
 * single DishCardDialog is created lazily and reused, and each showDish or showDishFrom sets its
 * source and loads the key. Home and buy taps dismiss the card and open the store's mini blog;
 * favourite and share callbacks only log events. The DishSource given at construction chooses
 * which events fire, and pageSource is sent only with HTML5 events.
 */
package com.obvanor.tasty.business.customer.common.c;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.business.customer.common.b.DishCardDialog;
import com.obvanor.tasty.business.customer.common.b.DishCardListener;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class DishActionHandler implements DishCardListener {
    private final Context context;
    /**
     * Filled from the image-server lookup once, at construction, and passed to the card as its
     * source.
     */
    private final String userId;

    /**
     * Set by showDishFrom and not cleared by showDish, so a later showDish call still reports the
     * previous value.
     */
    private String pageSource;
    private DishCardDialog dialog;
    private final DishSource source;

    public DishActionHandler(Context context, DishSource source) {
        this.context = context;
        this.source = source;
        this.userId = TastyApplication.getImgServer(0);
    }

    /**
     * When want is true, the mini blog receives the dish key; otherwise it receives 0. Every
     * source logs a store event. INDEX also logs an entry event, and INDEX, FAVLIST and SEARCH log
     * a buy event when want is true. A null dish does nothing.
     */
    private void openMiniBlog(DishDto dish, boolean want) {
        if (dish != null) {
            long storeId = dish.storeId;
            MiniBlogActivity.startWithDish(context, storeId, dish.storeName, want ? dish.dishKey : 0, want);
            switch (source) {
                case INDEX:
                    MobclickAgent.onEvent(context, context.getResources().getString(R.string.user_enter_miniblog_from_Dishcard));
                    AnalyticsEvents.trackIndexMiniBlog(storeId);
                    if (want) {
                        MobclickAgent.onEvent(context,
                                context.getResources().getString(R.string.user_tap_buy_on_dishcard_in_homePage));
                    }
                    break;
                case HTML5:
                    AnalyticsEvents.trackMiniBlogH5(storeId, pageSource);
                    break;
                case FAVLIST:
                    AnalyticsEvents.trackDishFavList(storeId);
                    if (want) {
                        MobclickAgent.onEvent(context,
                                context.getResources().getString(R.string.user_tap_buy_on_dishcard_in_wishList));
                    }
                    break;
                case SEARCH:
                    AnalyticsEvents.trackDishSearch(storeId);
                    if (want) {
                        MobclickAgent.onEvent(context,
                                context.getResources().getString(R.string.user_tap_buy_on_dishcard_in_searchList));
                    }
                    break;
            }
        }
    }

    private void showDishDialog(long dishKey) {
        if (dialog == null) {
            dialog = new DishCardDialog(context, this);
        }
        // Falls back to a fresh image-server lookup when the stored value is empty.
        dialog.setSource(StringUtils.isEmpty(userId) ? TastyApplication.getImgServer(0) : userId);
        dialog.showDish(dishKey);
    }

    public void showDish(long dishKey) {
        showDishDialog(dishKey);
    }

    public void showDishFrom(long dishKey, String pageSource) {
        this.pageSource = pageSource;
        showDishDialog(dishKey);
    }

    @Override
    public void onHomeClicked(DishCardDialog dialog, DishDto dish) {
        // The card is dismissed before navigating, and its dismiss override broadcasts a refresh
        // if a favourite changed.
        dialog.dismiss();
        openMiniBlog(dish, false);
    }

    @Override
    public void onCollectClick(DishDto dish) {
        // Reached through the card's onShared; logs which source the dish was shared from.
        if (dish != null) {
            switch (source) {
                case INDEX:
                    AnalyticsEvents.shareDishFromIndex(dish.dishKey);
                    break;
                case HTML5:
                    AnalyticsEvents.trackShareDishH5(dish.dishKey, pageSource);
                    break;
                case FAVLIST:
                    AnalyticsEvents.shareDishFromDishFavList(dish.dishKey);
                    break;
                case SEARCH:
                    AnalyticsEvents.shareDishFromDishSearch(dish.dishKey);
                    break;
            }
        }
    }

    @Override
    public void onFavChange(boolean fav, DishDto dish) {
        if (dish != null) {
            if (fav) {
                switch (source) {
                    case INDEX:
                        AnalyticsEvents.trackIndexFavDish(dish.dishKey);
                        break;
                    case HTML5:
                        AnalyticsEvents.trackFavDishH5(dish.dishKey, pageSource);
                        break;
                    case FAVLIST:
                        AnalyticsEvents.trackDishFavListFavDish(dish.dishKey);
                        break;
                    case SEARCH:
                        AnalyticsEvents.trackDishSearchFavDish(dish.dishKey);
                        break;
                }
            } else {
                switch (source) {
                    case INDEX:
                        AnalyticsEvents.trackIndexUnFavDish(dish.dishKey);
                        break;
                    case HTML5:
                        AnalyticsEvents.trackUnFavDishH5(dish.dishKey, pageSource);
                        break;
                    case FAVLIST:
                        AnalyticsEvents.trackDishFavListUnFavDish(dish.dishKey);
                        break;
                    case SEARCH:
                        AnalyticsEvents.trackDishSearchUnFavDish(dish.dishKey);
                        break;
                }
            }
        }
    }

    @Override
    public void onWantClicked(DishCardDialog dialog, DishDto dish) {
        dialog.dismiss();
        openMiniBlog(dish, true);
    }
}
