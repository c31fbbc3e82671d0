/*
 * Callbacks raised by the dish adapter: onLoadMore and onRetry get the footer's StateFrameLayout,
 * and the click callbacks get the tapped DishDto.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.store.details.DishDto;

/**
 * Dish Event Listener
 */
public interface DishListener {

    void onLoadMore(StateFrameLayout stateLayout);

    void onDishClick(DishDto dishDto);

    void onRetry(StateFrameLayout stateLayout);

    void onProviderClick(DishDto dishDto);
}
