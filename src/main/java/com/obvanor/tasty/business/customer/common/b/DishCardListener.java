/*
 * Callbacks through which DishCardDialog reports home, share, favourite and buy actions, each
 * passing the displayed dish.
 */
package com.obvanor.tasty.business.customer.common.b;

import com.obvanor.tasty.entity.store.details.DishDto;

public interface DishCardListener {
    void onHomeClicked(DishCardDialog dialog, DishDto dish);
    void onCollectClick(DishDto dish);
    void onFavChange(boolean fav, DishDto dish);
    void onWantClicked(DishCardDialog dialog, DishDto dish);
}
