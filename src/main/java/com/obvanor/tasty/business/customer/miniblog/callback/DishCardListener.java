/*
 * Callbacks from a dish card to its host: count changes, display-mode buy taps, increase and
 * outside taps, plus inherited dish-head events.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import android.view.View;

import com.obvanor.tasty.business.customer.common.widgets.DishHeadListener;
import com.obvanor.tasty.entity.store.details.DishDto;

/**
 * Description: 卡片事件
 */
public interface DishCardListener extends DishHeadListener {
    void onIncreaseClick(View view);

    void onOutsideClick();

    void onQuantityChanged(DishDto dish, int quantity);

    void onBuyClick(DishDto dish);
}
