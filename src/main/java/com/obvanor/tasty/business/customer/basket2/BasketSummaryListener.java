/*
 * Callbacks BasketCalculator sends after basket edits; each edit ends with onTotalChanged carrying
 * the new count and price.
 */
package com.obvanor.tasty.business.customer.basket2;

import com.obvanor.tasty.entity.basket.BasketDto;

public interface BasketSummaryListener {
    void onDishChanged(BasketDto dto);
    void onTotalChanged(int count, double price);
    void onCleared(boolean update);
    void onBasketReplaced();
    void onDishUpdated(BasketDto dto);
    void onReset();
}
