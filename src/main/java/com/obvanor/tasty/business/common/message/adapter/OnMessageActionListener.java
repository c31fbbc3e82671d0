/*
 * Callbacks from MessageAdapter: one receives the bound load-more row's layout, the other receives
 * a clicked message.
 */
package com.obvanor.tasty.business.common.message.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.message.MessageDto;

public interface OnMessageActionListener {
    void onLoadMoreAttached(StateFrameLayout loadMoreLayout);
    void onMessageClicked(MessageDto message);
}
