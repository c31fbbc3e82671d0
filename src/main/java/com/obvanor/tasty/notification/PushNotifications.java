/*
 * Posts and cancels order push notifications. notifyPush stores each message id in the OrderPrefs
 * list for its type, chooses either the system sound or a custom order sound, and posts the entry
 * tagged with the message id under the type's id. cancelByType and cancelAll read those lists
 * back, clear them and cancel each tagged entry, while getPendingCount reports a list's size. The
 * stored lists are the only link between posting and cancelling, so an entry whose id was never
 * stored cannot be cancelled here.
 */
package com.obvanor.tasty.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.obvanor.tasty.R;
import com.obvanor.tasty.prefs.OrderPrefs;
import com.obvanor.tasty.push.message.PushMessage;

import java.util.Set;

public class PushNotifications {
    /**
     * Used only with a custom sound: wait 300 ms, vibrate 100 ms, pause 300 ms, vibrate 100 ms,
     * played once.
     */
    private final static long[] vibratePattern = {300, 100, 300, 100};

    /**
     * Returns how many ids are stored for the type.
     */
    public static int getPendingCount(Context context, NotificationType notificationType) {
        Set<String> pendings;
        int pendingCount = 0;

        switch (notificationType) {
            case C_ORDER:
                pendings = OrderPrefs.getCOrder(context);
                break;
            case C_HISTORY_ORDER:
                pendings = OrderPrefs.getCOrderHistory(context);
                break;
            case B_NEW_ORDER:
                pendings = OrderPrefs.getNewOrder(context);
                break;
            case B_RETURN_ORDER:
                pendings = OrderPrefs.getReturnOrder(context);
                break;
            case B_CANCEL_ORDER:
                pendings = OrderPrefs.getCancelOrder(context);
                break;
            case B_MAZINGPAY_ORDER:
                pendings = OrderPrefs.getObvanorPayOrder(context);
                break;
            case B_MAZINGPAY_ORDER_PRINT:
                pendings = OrderPrefs.getObvanorPayOrderPrint(context);
                break;
            // IM and DEFAULT reach this branch because they have no stored list.
            default:
                return 0;
        }

        pendingCount = pendings.size();

        return pendingCount;
    }

    /**
     * Cancel all pushes.
     */
    public static void cancelAll(Context context) {
        // Cancels the two customer and five merchant order types; IM and DEFAULT notifications are
        // left alone.
        cancelByType(context, NotificationType.C_ORDER);
        cancelByType(context, NotificationType.C_HISTORY_ORDER);

        cancelByType(context, NotificationType.B_NEW_ORDER);
        cancelByType(context, NotificationType.B_RETURN_ORDER);
        cancelByType(context, NotificationType.B_CANCEL_ORDER);
        cancelByType(context, NotificationType.B_MAZINGPAY_ORDER);
        cancelByType(context, NotificationType.B_MAZINGPAY_ORDER_PRINT);
    }

    /**
     * The message id serves as both the stored pending id and the notification tag, so each push
     * is a separate entry that cancelByType can remove by that same tag.
     */
    public static void notifyPush(@NonNull Context context, @NonNull PushMessage pushMessage, @NonNull NotificationType notificationType, @ColorInt int lightColor) {
        String pendingId = Long.toString(pushMessage.msgId);
        Uri audioUrl = null;
        // Stays true unless a new merchant order asks for sound 1 or 2. Any other orderSound
        // value, such as 0 or 3, keeps the system default sound.
        boolean defaultAudio = true;
        int notificationId = notificationType.getNotificationId();


        switch (notificationType) {
            case C_ORDER:
                OrderPrefs.addCOrder(context, pendingId);
                break;
            case C_HISTORY_ORDER:
                OrderPrefs.addCOrderHistory(context, pendingId);
                break;
            case B_NEW_ORDER:
                OrderPrefs.addNewOrder(context, pendingId);
                if (pushMessage.orderSound == 1) {
                    audioUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order_notify_1);
                    defaultAudio = false;
                } else if (pushMessage.orderSound == 2) {
                    audioUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order_notify_2);
                    defaultAudio = false;
                }

                break;
            case B_RETURN_ORDER:
                OrderPrefs.addReturnOrder(context, pendingId);
                break;
            case B_CANCEL_ORDER:
                OrderPrefs.addCancelOrder(context, pendingId);
                break;
            case B_MAZINGPAY_ORDER:
                OrderPrefs.addObvanorPayOrder(context, pendingId);
                break;
            case B_MAZINGPAY_ORDER_PRINT:
                OrderPrefs.addObvanorPayOrderPrint(context, pendingId);
                break;
            // DEFAULT and IM store nothing here, so cancelByType cannot later remove such a
            // notification.
            default:
                break;
        }


        NotificationCompat.Builder builder = null;
        // Both branches attach the same open intent and differ only in the builder. Setting
        // DEFAULT_ALL would make the system ignore a custom sound and vibration, so the custom
        // case needs a builder without it.
        if(defaultAudio){
            builder = createDefaultPushBuilder(context, pushMessage, lightColor);
            PendingIntent pendingIntent = createPushOpenIntent(context, pushMessage, notificationId);
            builder.setContentIntent(pendingIntent);
        }else{
            builder = createPushBuilder(context, pushMessage, lightColor, audioUrl);
            PendingIntent pendingIntent = createPushOpenIntent(context, pushMessage, notificationId);
            builder.setContentIntent(pendingIntent);
        }

        // Posting with an existing tag and id pair replaces that entry, so a repeated msgId
        // updates the notification rather than adding a second one.
        NotificationManagerCompat.from(context).notify(pendingId, notificationId, builder.build());
    }

    /**
     * The request code is derived from the type id and the message id, so each message keeps its
     * own PendingIntent and opens with its own payload.
     */
    private static PendingIntent createPushOpenIntent(Context context, PushMessage pushMessage, int notificationId) {
        // broadcast sent when the notification is opened
        return PendingIntent.getBroadcast(context, (notificationId + ":" + pushMessage.msgId).hashCode(),
                new Intent("com.obvanor.tasty.action.ACTION_PUSH_NOTIFICATION_OPENED")
                        .setPackage(context.getPackageName())
                        .putExtra("message", pushMessage),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the system sound, vibration and lights through DEFAULT_ALL, with the given light colour
     * blinking 2 s on and 2 s off.
     */
    private static NotificationCompat.Builder createDefaultPushBuilder(Context context, PushMessage pushMessage, @ColorInt int lightColor) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(pushMessage.title).bigText(pushMessage.content);
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)                   //set icon
                .setColor(0xFFFF0027)                           //accent color
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)              //show on top
                .setDefaults(NotificationCompat.DEFAULT_ALL)                //default sound, vibrate and lights
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setContentTitle(pushMessage.title)
                .setLights(lightColor, 2000, 2000)
                .setContentText(pushMessage.content);
    }


    /**
     * There is no setDefaults call here, so the custom sound URI and vibratePattern are what play.
     * The lights blink the same 2 s on, 2 s off.
     */
    private static NotificationCompat.Builder createPushBuilder(Context context, PushMessage pushMessage, @ColorInt int lightColor, Uri audioUrl) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(pushMessage.title).bigText(pushMessage.content);
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)                   //set icon
                .setColor(0xFFFF0027)                           //accent color
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)              //show on top
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setContentTitle(pushMessage.title)
                .setContentText(pushMessage.content)
                .setSound(audioUrl)
                .setVibrate(vibratePattern) //vibrate
                .setLights(lightColor, 2000, 2000);
    }

    /**
     * Reads the type's stored ids, clears the stored list, then cancels each entry by its tag and
     * the type's id. Types without a list return without cancelling anything.
     */
    public static void cancelByType(Context context, NotificationType notificationType) {
        Set<String> pendingIds = null;

        switch (notificationType) {
            case C_ORDER:
                pendingIds = OrderPrefs.getCOrder(context);
                OrderPrefs.clearCOrder(context);
                break;
            case C_HISTORY_ORDER:
                pendingIds = OrderPrefs.getCOrderHistory(context);
                OrderPrefs.clearCOrderHistory(context);
                break;
            case B_NEW_ORDER:
                pendingIds = OrderPrefs.getNewOrder(context);
                OrderPrefs.clearNewOrder(context);
                break;
            case B_RETURN_ORDER:
                pendingIds = OrderPrefs.getReturnOrder(context);
                OrderPrefs.clearReturnOrder(context);
                break;
            case B_CANCEL_ORDER:
                pendingIds = OrderPrefs.getCancelOrder(context);
                OrderPrefs.clearCancelOrder(context);
                break;
            case B_MAZINGPAY_ORDER:
                pendingIds = OrderPrefs.getObvanorPayOrder(context);
                OrderPrefs.clearObvanorPayOrder(context);
                break;
            case B_MAZINGPAY_ORDER_PRINT:
                pendingIds = OrderPrefs.getObvanorPayOrderPrint(context);
                OrderPrefs.clearObvanorPayOrderPrint(context);
                break;
            default:
                return;
        }

        // A null set is skipped, and an empty set cancels nothing.
        if (pendingIds != null) {
            for (String pendingId : pendingIds) {
                NotificationManagerCompat.from(context).cancel(pendingId, notificationType.getNotificationId());
            }
        }
    }
}
