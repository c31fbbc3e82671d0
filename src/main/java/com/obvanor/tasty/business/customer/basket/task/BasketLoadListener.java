/*
 * Callback that receives a store's valid cart entries and whether any stale entries were deleted
 * while loading.
 */
package com.obvanor.tasty.business.customer.basket.task;

import com.obvanor.tasty.entity.basket.BasketDto;

import java.util.ArrayList;

/**
 * 店铺购物车中菜品加载完成的监听器.
 */
public interface BasketLoadListener {
    void onBasketLoaded(ArrayList<BasketDto> baskets, boolean changed);
}
