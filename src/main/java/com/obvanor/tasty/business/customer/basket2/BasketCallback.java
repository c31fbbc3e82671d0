/*
 * Lets SpecPanel ask how many of a dish with a chosen spec and supplements are counted, add or
 * remove one, and report increase-button clicks with the clicked view.
 */
package com.obvanor.tasty.business.customer.basket2;

import android.view.View;

import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

public interface BasketCallback {
    int countSelected(DishDto dish, SpecDto spec, ArrayList<SupplementDto> supplements);
    void onIncreaseClick(View view);
    void addSelected(DishDto dish, SpecDto spec, ArrayList<SupplementDto> supplements);
    void removeSelected(DishDto dish, SpecDto spec, ArrayList<SupplementDto> supplements);
}
