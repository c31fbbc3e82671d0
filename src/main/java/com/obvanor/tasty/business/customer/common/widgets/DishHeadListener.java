/*
 * Receives taps from DishHeadLayout; each call gets the bound dish, and want also gets the two
 * views it affects.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import android.widget.TextView;

import com.obvanor.tasty.entity.store.details.DishDto;

public interface DishHeadListener {
    void onWantClicked(TextView wantView, TextView eatenView, DishDto dish);

    void onHomeClicked(DishDto dish);

    void onShareClicked(DishDto dish);
}
