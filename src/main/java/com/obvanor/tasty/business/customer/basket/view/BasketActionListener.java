package com.obvanor.tasty.business.customer.basket.view;

import android.view.View;

import com.obvanor.tasty.entity.basket.BasketDto;

/**
 * Action listener to handle the basket action in cart.
 */
public interface BasketActionListener {
    // 点击累加按钮之后
    void onIncreased(View view);

    // 清空购物车
    void onClearCart(boolean clear);

    // 减少
    void onReduce(BasketDto dto);

    // 累加
    void onIncrease(BasketDto dto);
}
