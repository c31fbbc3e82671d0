/*
 * Handles IM broadcasts in three ways: opening a "B" notification, opening a "C" notification, or
 * clearing IM notifications. An opened notification goes to the messages tab in operator mode or
 * to the account tab otherwise, or shows a toast that tells the user to switch modes. Clearing
 * chooses which group of notifications to cancel from the "message_type" extra.
 */
package com.obvanor.tasty.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.notification.ImNotifications;
import com.obvanor.tasty.prefs.AppPrefs;

public class IMReceiver extends BroadcastReceiver {

    /**
     * In operator mode it shows the messages tab, in customer mode only a toast.
     */
    private void handleImBOpened(final Context context) {
        if (TastyApplication.isOperatorMode()) {
            // If prefs say the main screen is resumed, it only scrolls the running screen;
            // otherwise it starts MainActivity on that tab.
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.MESSAGE);
            } else {
                MainActivity.start(context, MainTab.MESSAGE, false, null, null);
            }
        } else {
            Toast.makeText(context, R.string.goto_operator_mode_see_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The mirror of handleImBOpened: customer mode opens the account tab, operator mode shows a
     * toast.
     */
    private void handleImCOpened(final Context context) {
        if (TastyApplication.isOperatorMode()) {
            Toast.makeText(context, R.string.goto_customer_mode_see_message, Toast.LENGTH_SHORT).show();
        } else {
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.ACCOUNT);
            } else {
                MainActivity.start(context, MainTab.ACCOUNT, false, null, null);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.obvanor.tasty.action.ACTION_IM_B_NOTIFICATION_OPENED".equals(action)) {
            handleImBOpened(context);
        } else if ("com.obvanor.tasty.action.ACTION_IM_C_NOTIFICATION_OPENED".equals(action)) {
            handleImCOpened(context);
        } else if ("com.obvanor.tasty.action.ACTION_CLEAR_ALL_IM_NOTIFICATION".equals(action)) {
            // A missing extra reads as 0 and falls to the default case, so both groups are
            // cleared.
            final int messageType = intent.getIntExtra("message_type", 0);
            // Type 1 cancels the group with the flag true, type 2 the group with the flag false,
            // any other value both.
            switch (messageType) {
                case 1: {
                    ImNotifications.cancelImNotifications(context, true);
                    break;
                }
                case 2: {
                    ImNotifications.cancelImNotifications(context, false);
                    break;
                }
                default: {
                    ImNotifications.cancelImNotifications(context, true);
                    ImNotifications.cancelImNotifications(context, false);
                    break;
                }
            }
        }
    }
}
