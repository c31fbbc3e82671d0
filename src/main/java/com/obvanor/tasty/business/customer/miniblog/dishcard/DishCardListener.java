package com.obvanor.tasty.business.customer.miniblog.dishcard;

import android.view.View;

import com.obvanor.tasty.entity.store.details.DishDto;

/**
 * 浮层回调事件.
 */
public interface DishCardListener {
    /**
     * 菜品收藏状态变更.
     *
     * @param state 最终状态.
     * @param data  最终属性.
     */
    void onDishStateChanged(int state, DishDto data);

    /**
     * 分享完成.
     *
     * @param adaptId 分享对象的id.
     */
    void onStoreIdChanged(long adaptId);

    /**
     * 数据变更.
     *
     * @param dishSelect 当前菜品.
     * @param count      当前菜品在购物车中的数量.
     */
    void onQuantityChanged(DishDto dishSelect, int count);

    /**
     * 购买.
     */
    void onBuyClick(DishDto data);

    /**
     * 浮层关闭后.
     *
     * @param change 收藏状态是否有变更.
     */
    void onDismissed(boolean change);

    /**
     * 增加按钮点击.
     *
     * @param addView 被点击的按钮.
     */
    void onDishDialogIncreaseClick(View addView);
}
