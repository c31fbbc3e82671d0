/*
 * Handles the app's own local broadcasts that switch between customer and operator mode, log the
 * user out, or hand a payment order push to the printer. It reads and writes the static session
 * state held by TastyApplication (mode, store id, roles, store name) and mirrors mode changes into
 * AppPrefs so they survive a restart. Mode switches act only when the mode actually changes, and
 * each real change is announced with ACTION_MODE_CHANGED.
 */
package com.obvanor.tasty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanor.tasty.business.common.startup.StartupLoader;
import com.obvanor.tasty.business.operator.mazingpay.print.PayPrinter;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.im.IMClientManager;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.message.PushMessage;

/**
 * Registered by TastyApplication.onCreate on the local broadcast manager for four actions, so it
 * only sees intents sent inside this process.
 */
class AppEventReceiver extends BroadcastReceiver {

    final TastyApplication application;

    AppEventReceiver(TastyApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The inner mode check makes a repeated request a no-op, so no duplicate
        // ACTION_MODE_CHANGED goes out.
        if ("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_CUSTOMER".equals(action)) {
            if (TastyApplication.isOperatorMode) {
                TastyApplication.isOperatorMode = false;
                AppPrefs.setOperatorMode(TastyApplication.appContext, false);
                AppPrefs.setStoreId(TastyApplication.getContext(),0L); //切换到顾客模式时 storeId 置为 0
                // Reuses the incoming intent with its action replaced, so any extras it carried
                // travel with the mode-changed broadcast.
                TastyApplication.sendLocalBroadcast(intent.setAction("com.obvanor.tasty.action.ACTION_MODE_CHANGED"));
            }
        } else if ("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_OPERATOR".equals(action)) {
            if (!TastyApplication.isOperatorMode) {
                TastyApplication.isOperatorMode = true;
                // The saved store id, roles and store name are put back in memory before
                // operator-only start data is requested.
                TastyApplication.operatorStoreId = AppPrefs.getStoreId(TastyApplication.appContext);
                TastyApplication.userRoles = AppPrefs.getRoleIds(TastyApplication.appContext);
                TastyApplication.userTag = AppPrefs.getStoreName(TastyApplication.appContext);
                StartupLoader.getInstance().loadOperatorOnly();
                AppPrefs.setOperatorMode(TastyApplication.appContext, true);
                TastyApplication.sendLocalBroadcast(intent.setAction("com.obvanor.tasty.action.ACTION_MODE_CHANGED"));
            }
        } else if ("com.obvanor.tasty.action.ACTION_LOGOUT".equals(action)) {
            // Logout closes IM and clears both kinds of notification before dropping login data;
            // setLoginDto(null) also persists null and resets the push alias to an empty string.
            IMClientManager.getInstance().closeClient();
            application.sendBroadcast(new Intent("com.obvanor.tasty.action.ACTION_CLEAR_ALL_PUSH_NOTIFICATION"));
            application.sendBroadcast(new Intent("com.obvanor.tasty.action.ACTION_CLEAR_ALL_IM_NOTIFICATION"));
            TastyApplication.setLoginDto((LoginDto) null);
            // 标记注册 ID 需要重新上报
            AppPrefs.setSentRegistrationId(TastyApplication.appContext, false);
            AppPrefs.clearUserInfo(TastyApplication.appContext);
            // A logged-out operator is forced back to customer mode; unlike the explicit switch,
            // storeId is not reset here and a new intent without extras is broadcast.
            if (TastyApplication.isOperatorMode) {
                TastyApplication.isOperatorMode = false;
                AppPrefs.setOperatorMode(TastyApplication.appContext, false);
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_MODE_CHANGED");
            }
        } else if ("com.obvanor.tasty.action.ACTION_MAZINGPAY_ORDER_MESSAGE_B".equals(action)) {
            // The push payload is read as a Parcelable under the "message" extra; when that extra
            // is absent, null is passed to the printer.
            PushMessage message = intent.getParcelableExtra("message");
            PayPrinter.getInstance().onPushReceived(message);
        }
    }
}
