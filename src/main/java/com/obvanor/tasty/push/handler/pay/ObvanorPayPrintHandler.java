/*
 * Handles B_MAZINGPAY_ORDER_PRINT pushes. On arrival it only posts a notification, with no
 * broadcast, so in-app receivers are not told. Opening the notification navigates MainActivity as
 * ObvanorPayHandler does but without the toast: a resumed MainActivity is scrolled to the PAY or
 * ACCOUNT tab, and otherwise MainActivity is started on that tab with the message bundled.
 */
package com.obvanor.tasty.push.handler.pay;

import android.content.Context;
import android.os.Bundle;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.PushListener;
import com.obvanor.tasty.push.message.PushMessage;

public class ObvanorPayPrintHandler implements PushListener {

    private static ObvanorPayPrintHandler INSTANCE = new ObvanorPayPrintHandler();

    private ObvanorPayPrintHandler() { }

    public static ObvanorPayPrintHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context ctx, PushMessage message) {
        // The ctx argument is ignored and the notification goes through
        // TastyApplication.getContext(). It is posted whichever screen is open.
        PushNotifications.notifyPush(TastyApplication.getContext(), message, NotificationType.B_MAZINGPAY_ORDER_PRINT, 0xFFFF4444);
    }

    @Override
    public void onNotificationReceived(Context ctx, PushMessage message) {
        // Operator mode leads to the pay tab, scrolling via the two-argument overload; any other
        // mode leads to the account tab, and unlike ObvanorPayHandler no toast is shown.
        if (TastyApplication.isOperatorMode()) {
            if (AppPrefs.isMainResume(ctx)) {
                MainActivity.scrollTo(MainTab.PAY, true);
            } else {
                // The "message" key matches the other B-side handlers, so MainActivity reads the
                // message the same way whichever handler started it.
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(ctx, MainTab.PAY, false, null, bundle);
            }
        } else {
            if (AppPrefs.isMainResume(ctx)) {
                MainActivity.scrollTo(MainTab.ACCOUNT);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                MainActivity.start(ctx, MainTab.ACCOUNT, false, null, bundle);
            }
        }
    }

}
