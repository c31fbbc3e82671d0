/*
 * Handles B_RETURN_ORDER pushes. On arrival it sends a local ACTION_ORDER_MESSAGE_B broadcast
 * carrying the message and always posts a B_RETURN_ORDER notification. Opening the notification
 * goes to MainActivity's ORDER tab in operator mode, or to its ACCOUNT tab after a toast. A
 * resumed MainActivity is scrolled to the tab; otherwise MainActivity is started on it with the
 * message bundled. Apart from the notification type the flow matches NewOrderHandler, including
 * the same last notifyPush argument.
 */
package com.obvanor.tasty.push.handler.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.PushListener;
import com.obvanor.tasty.push.message.PushMessage;

/**
 * B端接受退款订单（退单）的 {@link PushListener Handler}
 *
 */
public class ReturnOrderHandler implements PushListener {

    private static ReturnOrderHandler INSTANCE = new ReturnOrderHandler();

    private ReturnOrderHandler() {
    }

    public static ReturnOrderHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        // The action is shared with the new-order and cancel handlers, so receivers must tell the
        // kinds apart from the message extra itself.
        TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B").putExtra("message", message));

        // 显示通知
        PushNotifications.notifyPush(context, message, NotificationType.B_RETURN_ORDER, 0xFFFF4444);
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        if (TastyApplication.isOperatorMode()) {
            // Scrolling needs no message, so the Bundle is only built when MainActivity has to be
            // started.
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.ORDER);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(context, MainTab.ORDER, false, null, bundle);
            }

        } else {
            // This method does not change the mode, so the user is sent to ACCOUNT instead of
            // ORDER.
            Toast.makeText(context, R.string.push_toast_change_to_b, Toast.LENGTH_SHORT).show();
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.ACCOUNT);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(context, MainTab.ACCOUNT, false, null, bundle);
            }
        }
    }

}
