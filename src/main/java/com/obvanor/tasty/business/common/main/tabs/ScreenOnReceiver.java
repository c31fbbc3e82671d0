/*
 * When the screen turns on, reloads the order tab's selected sub-list with false: immediately if
 * the fragment is resumed and is the current page, otherwise by setting its dirty flag. It also
 * clears firstLoad, so a deferred reload run by refreshPendingTabs passes false too before
 * firstLoad is restored.
 */
package com.obvanor.tasty.business.common.main.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanor.tasty.business.FragmentState;

class ScreenOnReceiver extends BroadcastReceiver {
    final OrderTabFragment fragment;

    ScreenOnReceiver(OrderTabFragment tab) {
        fragment = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            fragment.firstLoad = false;
            // Only the selected sub-list is handled; if no button is selected, nothing changes
            // except firstLoad.
            if (fragment.newOrdersButton.isSelected()) {
                if (fragment.getState() == FragmentState.RESUME && fragment.isCurrentPage()) {
                    fragment.newOrdersView.setVisibleToUser(false);
                } else {
                    fragment.newOrdersDirty = true;
                }
            } else if (fragment.pendingOrdersButton.isSelected()) {
                if (fragment.getState() == FragmentState.RESUME && fragment.isCurrentPage()) {
                    fragment.pendingOrdersView.setVisibleToUser(false);
                } else {
                    fragment.pendingOrdersDirty = true;
                }
            } else if (fragment.confirmOrdersButton.isSelected()) {
                if (fragment.getState() == FragmentState.RESUME && fragment.isCurrentPage()) {
                    fragment.confirmOrdersView.onLoginChanged(false);
                } else {
                    fragment.confirmOrdersDirty = true;
                }
            }
        }
    }
}
