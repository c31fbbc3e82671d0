/*
 * Receives what GroupBar reports: taps on groups and the default button, taps on the time, replies
 * and money areas, scroll distances the strip needs, and the strip's own scroll deltas.
 */
package com.obvanor.tasty.business.customer.miniblog.groupbar;

import com.obvanor.tasty.entity.store.details.DishGroupDto;

public interface GroupBarListener {

    void scrollHorizontally(int px);

    /**
     * 默认按钮点击.
     *
     * @param data 默认分组
     */
    void onDefaultGroupClick(DishGroupDto data);

    /**
     * 选择了频道.
     *
     * @param data  选中的分组
     * @param index 分组下标
     */
    void onGroupSelected2(DishGroupDto data, int index);

    void onTimeClick2();

    /**
     * 评论数点击.
     */
    void onRepliesClick2();

    void onMoneyClick2();

    void onScrolledBy(int dx, int dy);
}
