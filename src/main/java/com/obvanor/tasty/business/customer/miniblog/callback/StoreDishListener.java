/*
 * Callbacks that StoreDishViewHolder sends for taps on the store header and dish cards, for
 * quantity changes and for scrolling of the group strip. The two boolean callbacks decide whether
 * the holder redraws a like icon.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import android.view.View;

import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.DishGroupDto;
import com.obvanor.tasty.entity.store.details.StoreDto;

public interface StoreDishListener extends DishGroupListener {
    // StoreDto
    boolean onStoreLikeClick(StoreDto store);
    void onStoreClick(StoreDto store);
    void onTimeClick();
    void onRepliesClick();
    void onMoneyClick();
    void onScrollBy(int dx, int dy);
    void scrollGroupPixels(int pixels);
    // DishDto
    void onDishGroupClick(DishGroupDto item);
    void onDishImageClick(DishDto item);
    /**
     * A true result makes the holder redraw the dish icon from the dish's current fav and
     * underControl values.
     */
    boolean canToggleDishLike(int position);
    void onDishCountChanged(DishDto item, int quantity, int qtyPosition);
    void onDishIncreaseClick(View startView);
    void onDishDisplayBuy(DishDto item);

    void onStorePayClick(StoreDto store);
}
