/*
 * Handles the C_DEAL_ORDER and C_SHIPPING pushes. On arrival it always sends three app broadcasts,
 * then posts a C_ORDER notification only when AppPrefs reports the order screen closed. Opening
 * the notification builds an OrderActivity intent and routes it through MainActivity the same way
 * HistoryOrderHandler does.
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

public class OrderHandler implements PushListener {

    private static OrderHandler INSTANCE = new OrderHandler();

    private OrderHandler() {
    }

    public static OrderHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        //刷新订单数据
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        //通知有新订单
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_PUSH_OPEN_ORDER");
        // Sent together with the two broadcasts above, so receivers are told even when no
        // notification is posted.
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_ORDER_OPEN_OPEN");
        // While the order screen is open the broadcasts are the only signal and no notification is
        // shown.
        if (!AppPrefs.isOrderOpen(context)) {
            PushNotifications.notifyPush(context, message, NotificationType.C_ORDER, 0xFF669900);
        }
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        Intent intent = OrderActivity.createIntent(context, 0, message);
        // When dispatchIntent returns false outside operator mode, MainActivity is started on the
        // ACCOUNT tab with the intent. Operator mode skips dispatching and calls changeMode(true,
        // intent).
        if (!TastyApplication.isOperatorMode()) {
            if (!MainActivity.dispatchIntent(intent)) {
                MainActivity.start(context, MainTab.ACCOUNT, false, intent, null);
            }
        } else {
            MainActivity.changeMode(true, intent);
        }
    }

}
