/*
 * Handles B_MAZINGPAY_ORDER pushes. On arrival it broadcasts the message locally under its own
 * ACTION_MAZINGPAY_ORDER_MESSAGE_B action, not the shared order action, and always posts a
 * notification. Opening the notification leads to MainActivity's PAY tab in operator mode,
 * scrolled with the two-argument scrollTo overload, or otherwise to its ACCOUNT tab after a toast.
 * When MainActivity is not resumed it is started on the chosen tab with the message bundled under
 * "message".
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
 * B端接受买单的 {@link PushListener Handler}
 * 如果当前在C模式，提示并切换到B模式
 *
 */
public class ObvanorPayHandler implements PushListener {

    private static ObvanorPayHandler INSTANCE = new ObvanorPayHandler();

    private ObvanorPayHandler() {
    }

    public static ObvanorPayHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        // Receivers listening for ACTION_ORDER_MESSAGE_B do not see these messages, because a
        // separate action is used.
        TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_MAZINGPAY_ORDER_MESSAGE_B")
                .putExtra("message", message));
        // 显示通知
        PushNotifications.notifyPush(context, message, NotificationType.B_MAZINGPAY_ORDER, 0xFFFF4444);
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        if (TastyApplication.isOperatorMode()) {
            // Only the PAY path passes true to scrollTo; the ACCOUNT path below uses the
            // one-argument form.
            if (AppPrefs.isMainResume(context)) {
                MainActivity.scrollTo(MainTab.PAY, true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(context, MainTab.PAY, false, null, bundle);
            }
        } else {
            // The toast comes before navigation, and the mode is left as it is, so the user is
            // taken to ACCOUNT rather than PAY.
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
