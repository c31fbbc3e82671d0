/*
 * Callbacks a DishAdapter uses to report dish taps, long presses, provider taps, and requests to
 * load or retry the next page.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.store.details.DishDto;

public interface DishActionListener {

	public void onDishClick(DishDto dish, int position);

	public void onDishLongClick(DishDto dish);

	public void onLoadMore(StateFrameLayout stateFrameLayout);

	public void onRetry(StateFrameLayout stateFrameLayout);

	public void onProviderClick(DishDto dish);

}
