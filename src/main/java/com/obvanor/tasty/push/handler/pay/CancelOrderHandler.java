/*
 * Handles B_CANCEL_ORDER pushes. On arrival it broadcasts the message locally and always posts a
 * notification. Opening the notification picks a MainActivity tab by mode: ORDER in operator mode,
 * otherwise ACCOUNT after a toast. A resumed MainActivity is only scrolled to that tab; otherwise
 * MainActivity is started on the tab with the message in a Bundle. NewOrderHandler and
 * ReturnOrderHandler follow the same flow, differing only in notification type and in the last
 * notifyPush argument.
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
 * B端接受取消订单的 {@link PushListener Handler}
 *
 */
public class CancelOrderHandler implements PushListener {

    private static CancelOrderHandler INSTANCE = new CancelOrderHandler();

    private CancelOrderHandler() {
    }

    public static CancelOrderHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        // The message rides as the "message" extra on ACTION_ORDER_MESSAGE_B, the same action
        // NewOrderHandler and ReturnOrderHandler use, so receivers get all three kinds from one
        // action. Unlike the C-side order handlers, the notification is posted whichever screen is
        // open.
        TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B").putExtra("message", message));

        // 显示通知
        PushNotifications.notifyPush(context, message, NotificationType.B_CANCEL_ORDER, 0xFF669900);
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        if (TastyApplication.isOperatorMode()) {
            // The Bundle is built only on the start path, because scrollTo takes no message.
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.ORDER);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(context, MainTab.ORDER, false, null, bundle);
            }

        } else {
            // Nothing in this branch changes the mode, so after the toast the user lands on
            // ACCOUNT, not ORDER.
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
