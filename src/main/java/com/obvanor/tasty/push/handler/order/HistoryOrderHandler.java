/*
 * Handles the C_CANCEL_ORDER and C_REFUND_ORDER pushes that PushMessageManager sends here. On
 * arrival it always fires four app broadcasts, and it posts a C_HISTORY_ORDER notification only
 * while the order screen is not open. Opening the notification builds an OrderActivity intent and
 * hands it to MainActivity in one of three ways, depending on the mode and on whether a running
 * MainActivity accepts it. The flow matches OrderHandler except for the broadcast actions and the
 * notification type.
 */
package com.obvanor.tasty.push.handler.order;

import android.content.Context;
import android.content.Intent;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.PushListener;
import com.obvanor.tasty.push.message.PushMessage;

public class HistoryOrderHandler implements PushListener {

    private static HistoryOrderHandler INSTANCE = new HistoryOrderHandler();

    private HistoryOrderHandler() {
    }

    public static HistoryOrderHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        //刷新订单数据
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        //通知推送历史订单有变化
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_PUSH_HISTORY_ORDER");
        //刷新历史订单视图
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_HISTORY");
        // All four broadcasts are sent before the open-screen check, so receivers hear of the
        // change whether or not a notification follows.
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_ORDER_HISTORY_OPEN");
        // With the order screen open the user gets only the broadcasts and no status-bar
        // notification.
        if (!AppPrefs.isOrderOpen(context)) {
            PushNotifications.notifyPush(context, message, NotificationType.C_HISTORY_ORDER, 0xFF669900);
        }
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        Intent intent = OrderActivity.createIntent(context, 0, message);
        // Outside operator mode, dispatchIntent is tried first, and MainActivity is started on the
        // ACCOUNT tab carrying the intent only if dispatchIntent returns false. In operator mode
        // the intent is handed to changeMode(true, intent) instead.
        if (!TastyApplication.isOperatorMode()) {
            if (!MainActivity.dispatchIntent(intent)) {
                MainActivity.start(context, MainTab.ACCOUNT, false, intent, null);
            }
        } else {
            MainActivity.changeMode(true, intent);
        }
    }

}
