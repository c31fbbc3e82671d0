/*
 * Screen-side callbacks the basket controller calls: it hands over increase clicks from basket
 * rows and spec items, and asks the screen to hide the basket.
 */
package com.obvanor.tasty.business.customer.basket;

import android.view.View;

import com.obvanor.tasty.business.customer.basket2.BasketFooterListener;
import com.obvanor.tasty.business.customer.basket2.BasketSummaryListener;

public interface BasketView extends BasketSummaryListener, BasketFooterListener {

    void onBasketIncreaseClick(View clickedView);

    void onSpecIncreaseClick(View clickedView);

    void hideBasket();

}
