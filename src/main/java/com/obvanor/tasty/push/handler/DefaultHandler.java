/*
 * Fallback handler for message types with no dedicated handler. On arrival it only posts a DEFAULT
 * notification, passing -1 where the other handlers pass a color literal. Opening that
 * notification brings MainActivity to the front unless it is already resumed.
 */
package com.obvanor.tasty.push.handler;

import android.content.Context;
import android.content.Intent;

import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.PushListener;
import com.obvanor.tasty.push.message.PushMessage;

/**
 * 默认的推送处理器
 * 启动 {@link MainActivity}
 *
 */
public class DefaultHandler implements PushListener {

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static DefaultHandler INSTANCE = new DefaultHandler();

    private DefaultHandler() {
    }

    public static DefaultHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageReceived(Context context, PushMessage message) {
        // do nothing but show notification
        PushNotifications.notifyPush(context, message, NotificationType.DEFAULT, -1);
    }

    @Override
    public void onNotificationReceived(Context context, PushMessage message) {
        // When MainActivity is already resumed nothing is started. NEW_TASK is needed because the
        // context may not be an Activity, and CLEAR_TOP removes any activities stacked above an
        // existing MainActivity.
        if (!AppPrefs.isMainResume(context)) {
            context.startActivity(new Intent(context, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

}
