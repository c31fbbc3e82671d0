/*
 * Translates local broadcasts into updates on the order tab's sub-lists and layouts, writing
 * directly into the package-private fields of the OrderTabFragment it was built with. Three
 * actions switch which of the in-time, refunding and complete layouts is visible. The refresh
 * actions reload a list at once when the tab is on screen, and otherwise set the matching dirty
 * flag that refreshPendingTabs consumes later. Push-message broadcasts adjust the new-order
 * position that feeds the tab badge, then recompute the badge.
 */
package com.obvanor.tasty.business.common.main.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.push.message.PushMessage;

/**
 * Registered by OrderTabFragment.initViews with the local broadcaster for exactly the ten actions
 * tested below; any other action passes through without effect.
 */
class OrderReceiver extends BroadcastReceiver {
    final OrderTabFragment fragment;

    OrderReceiver(OrderTabFragment tab) {
        fragment = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_ORDER_IN_TIME".equals(action)) {
            // The reload happens only when the in-time layout was hidden before this broadcast, so
            // repeating the action while it is shown just re-applies the visibility. The list
            // reloaded is the one whose button is selected; when neither of the first two is
            // selected, the confirm list is used.
            if (fragment.newOrdersLayout.getVisibility() != View.VISIBLE) {
                if (fragment.newOrdersButton.isSelected()) {
                    fragment.newOrdersView.setVisibleToUser(true);
                } else if (fragment.pendingOrdersButton.isSelected()) {
                    // The pending and confirm lists drop their adapter contents before being
                    // reloaded, here and in their own refresh actions below.
                    fragment.pendingOrdersView.releaseAdapter();
                    fragment.pendingOrdersView.setVisibleToUser(true);
                } else {
                    fragment.confirmOrdersView.clearAdapter();
                    fragment.confirmOrdersView.onLoginChanged(true);
                }
            }
            // For each of the three switching actions, exactly one of the three layouts ends up
            // visible.
            fragment.newOrdersLayout.setVisibility(View.VISIBLE);
            fragment.refundingLayout.setVisibility(View.GONE);
            fragment.completeLayout.setVisibility(View.GONE);
        } else if ("com.obvanor.tasty.action.ACTION_ORDER_REFUNDING".equals(action)) {
            if (fragment.refundingLayout.getVisibility() != View.VISIBLE) {
                fragment.refundOrdersView.refreshList(true);
            }
            fragment.newOrdersLayout.setVisibility(View.GONE);
            fragment.refundingLayout.setVisibility(View.VISIBLE);
            fragment.completeLayout.setVisibility(View.GONE);
        } else if ("com.obvanor.tasty.action.ACTION_ORDER_COMPLETE".equals(action)) {
            if (fragment.completeLayout.getVisibility() != View.VISIBLE) {
                fragment.completeOrdersView.refresh(true);
            }
            fragment.newOrdersLayout.setVisibility(View.GONE);
            fragment.refundingLayout.setVisibility(View.GONE);
            fragment.completeLayout.setVisibility(View.VISIBLE);
        } else if ("com.obvanor.tasty.action.ACTION_LOGIN".equals(action)) {
            // Login reloads the new-order list whether or not the tab is showing.
            fragment.newOrdersView.setVisibleToUser(true);
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_NEW_ORDER".equals(action)) {
            // When the tab is off screen the reload is deferred: the flag is cleared and acted on
            // by refreshPendingTabs when the page is activated or resumed.
            if (fragment.isShowingPage()) {
                fragment.newOrdersView.setVisibleToUser(true);
            } else {
                fragment.newOrdersDirty = true;
            }
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_PENDING_ORDER".equals(action)) {
            // The adapter is cleared even when the reload is deferred, so the pending list stays
            // empty until refreshPendingTabs runs.
            fragment.pendingOrdersView.releaseAdapter();
            if (fragment.isShowingPage()) {
                fragment.pendingOrdersView.setVisibleToUser(true);
            } else {
                fragment.pendingOrdersDirty = true;
            }
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_CONFIRM_ORDER".equals(action)) {
            fragment.confirmOrdersView.clearAdapter();
            if (fragment.isShowingPage()) {
                fragment.confirmOrdersView.onLoginChanged(true);
            } else {
                fragment.confirmOrdersDirty = true;
            }
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_REFUND_ORDER".equals(action)) {
            if (fragment.isShowingPage()) {
                fragment.refundOrdersView.refreshList(true);
            }else {
                fragment.refundOrdersDirty = true;
            }
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_COMPLETE_ORDER".equals(action)) {
            // The order number and star rating come from the intent through helpers on the detail
            // and comment screens. They are stored on the complete page first so that
            // applyPending, whether it runs now or later, works with them.
            long orderNo = OperatorDetailActivity.getOrderNo(intent);
            int stars = CommentActivity.getStars(intent);
            fragment.completeOrdersView.setOrderId(orderNo);
            fragment.completeOrdersView.setCategory(stars);
            if (fragment.isShowingPage()) {
                fragment.completeOrdersView.applyPending();
            } else {
                fragment.completeOrdersDirty = true;
            }
        } else if ("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B".equals(action)) {
            PushMessage msg = intent.getParcelableExtra("message");
            if (msg != null) {
                // Each new or returned order raises the new-order position by one and each
                // cancellation lowers it by one. updateTabBadge sums it with the other two
                // positions, so positions 2, 1 and 0 plus one new order give a badge of 4. Any
                // other message type changes no position but still reaches the badge update.
                switch (msg.messageType) {
                    case B_NEW_ORDER:
                        fragment.newOrdersView.setPosition(fragment.newOrdersView.getPosition() + 1);
                        fragment.newOrdersView.setVisibleToUser(true);
                        break;
                    case B_RETURN_ORDER:
                        fragment.newOrdersView.setPosition(fragment.newOrdersView.getPosition() + 1);
                        fragment.newOrdersView.setVisibleToUser(true);
                        fragment.pendingOrdersView.setVisibleToUser(true);
                        fragment.confirmOrdersView.onLoginChanged(true);
                        break;
                    case B_CANCEL_ORDER:
                        fragment.newOrdersView.setPosition(fragment.newOrdersView.getPosition() - 1);
                        fragment.newOrdersView.setVisibleToUser(true);
                        break;
                }
            } else {
                // A broadcast without a message reloads all three sub-lists instead.
                fragment.newOrdersView.setVisibleToUser(true);
                fragment.pendingOrdersView.setVisibleToUser(true);
                fragment.confirmOrdersView.onLoginChanged(true);
            }
            fragment.updateTabBadge();
            // Records whether the tab was showing when the message arrived; setSelectedPosition
            // later reads this to decide whether to reset the positions.
            fragment.refreshOnShow = fragment.isShowingPage();
        }
    }
}
