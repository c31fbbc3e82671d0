/*
 * Callback that receives per-store cart item counts, keyed by store id string.
 */
package com.obvanor.tasty.business.customer.basket.task;

import android.os.Bundle;

/**
 * 店铺购物车中菜品数量加载完成的监听器.
 */
public interface CountListener {
    void onCountsLoaded(Bundle counts);
}
