/*
 * Handles B_NEW_ORDER pushes. On arrival it sends a local ACTION_ORDER_MESSAGE_B broadcast
 * carrying the message, then always posts a B_NEW_ORDER notification. Opening the notification
 * leads to MainActivity's ORDER tab in operator mode, or otherwise to its ACCOUNT tab after a
 * toast. A resumed MainActivity is scrolled to the tab; otherwise MainActivity is started on it
 * with the message bundled. The flow is the same as CancelOrderHandler apart from the notification
 * type and the last notifyPush argument.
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
 * B端接受新订单的 {@link PushListener Handler}
 * 如果当前在C模式，提示并切换到B模式
 *
 */
public class NewOrderHandler implements PushListener {

    private static NewOrderHandler INSTANCE = new NewOrderHandler();

    private NewOrderHandler() {
    }

    public static NewOrderHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        // Broadcast first, then the notification, so in-app receivers get the message even if the
        // notification is never opened.
        TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B").putExtra("message", message));
        // 显示通知
        PushNotifications.notifyPush(context, message, NotificationType.B_NEW_ORDER, 0xFFFF4444);
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        if (TastyApplication.isOperatorMode()) {
            // isMainResume decides between scrolling the running MainActivity and starting it with
            // the message under the "message" key.
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.ORDER);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(context, MainTab.ORDER, false, null, bundle);
            }

        } else {
            // The toast is the only thing that differs from the operator branch besides the tab.
            // No mode switch happens in this method, so the user ends up on ACCOUNT.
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
