package com.obvanor.tasty.business.customer.miniblog.callback;

/**
 * Card events of the dish pager in DishCardDialog; the pager's DishAdapter takes it as its
 * DishCardListener.
 */
public interface DishPagerListener extends DishCardListener {
}
