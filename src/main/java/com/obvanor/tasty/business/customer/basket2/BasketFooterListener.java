/*
 * Callbacks from BasketPanel: a settle request with the current items, bar toggles, and closed
 * panels.
 */
package com.obvanor.tasty.business.customer.basket2;

import com.obvanor.tasty.entity.basket.BasketDto;

import java.util.ArrayList;

public interface BasketFooterListener {
    void showBasket(ArrayList<BasketDto> baskets);
    void onBarToggled(boolean open);
    void onDetailClosed();
    void onSpecClosed();
}
