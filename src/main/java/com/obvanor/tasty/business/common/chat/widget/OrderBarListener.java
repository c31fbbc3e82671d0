/*
 * Callbacks from OrderBarManager: a tap on the bar's order, and the bar showing or hiding.
 */
package com.obvanor.tasty.business.common.chat.widget;

import com.obvanor.tasty.entity.im.IMOrderDto;

/**
 * Events of the order bar above the chat list.
 */
public interface OrderBarListener {
    void onOrderClick(IMOrderDto dto);

    void onOrderBarVisibilityChange(boolean shown);
}
