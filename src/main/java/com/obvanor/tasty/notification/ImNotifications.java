/*
 * Posts and clears chat-message notifications. Each notify method first records the message id in
 * OrderPrefs, in the merchant (B) or customer (C) list. It builds a title from the sender names in
 * the message attributes and posts a high-priority notification. The notification is tagged with
 * the message id under the shared IM notification id, so several messages show as separate
 * entries. cancelImNotifications reads the same list back, clears it and cancels every tagged
 * entry. It therefore only removes entries whose ids were stored by these methods for that side.
 */
package com.obvanor.tasty.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.prefs.OrderPrefs;

import java.util.Set;

public class ImNotifications {

    /**
     * Picks one of two broadcast actions depending on whether ImMessageHelper reports a chat with
     * others. The intents carry no message data, and both use request code 0, so every IM
     * notification of one kind shares the same PendingIntent.
     */
    private static PendingIntent createImOpenIntent(Context context, AVIMTypedMessage message) {
        // broadcast sent when the notification is opened
        boolean isChatWithOthers = ImMessageHelper.isChatWithOthers(message);
        if (isChatWithOthers) {
            return PendingIntent.getBroadcast(context, 0,
                    new Intent("com.obvanor.tasty.action.ACTION_IM_B_NOTIFICATION_OPENED"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0,
                    new Intent("com.obvanor.tasty.action.ACTION_IM_C_NOTIFICATION_OPENED"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Shared by both message kinds. BigTextStyle lets long text expand, DEFAULT_ALL supplies the
     * system sound, vibration and lights, and auto-cancel removes the entry when it is tapped.
     */
    private static NotificationCompat.Builder createImBuilder(Context context, String title, String content) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)                   //set icon
                .setColor(0xFFFF0027)                           //accent color
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)              //show on top
                .setDefaults(NotificationCompat.DEFAULT_ALL)                //default sound, vibrate and lights
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setContentTitle(title)
                .setLights(0xFF669900, 2000, 2000)
                .setContentText(content);

        return builder;
    }

    /**
     * A non-null store name is used as is. Otherwise the title is the localized prefix string
     * followed by the user name.
     */
    private static String resolveTitle(String userName, String storeName) {
        return storeName == null ? (TastyApplication.getContext().getString(R.string.im_notification_title) + userName) : storeName;
    }

    /**
     * The id is recorded before posting so cancelImNotifications can find this entry later. Image
     * messages always show the fixed image string as their content.
     */
    public static void notifyImageMessage(@NonNull Context context, @NonNull AVIMImageMessage message, boolean isMerchant) {
        String msgId = message.getMessageId();
        if(isMerchant){
            OrderPrefs.addBIm(context, msgId);
        }else{
            OrderPrefs.addCIm(context, msgId);
        }

        // Any exception while reading an attribute, such as calling toString on a missing value,
        // is swallowed and leaves the name null for resolveTitle.
        String userName = null;
        try {
            userName = message.getAttrs().get("userName").toString();
        } catch (Exception e) {
        }
        String storeName = null;
        try {
            storeName = message.getAttrs().get("storeName").toString();
        } catch (Exception e) {
        }

        String title = resolveTitle(userName, storeName);
        String content = context.getString(R.string.im_notification_content_image);

        NotificationCompat.Builder builder = createImBuilder(context, title, content);

        PendingIntent pendingIntent = createImOpenIntent(context, message);
        // The entry is then posted with the message id as its tag. A message with a new id adds
        // another entry, while a repeated id replaces the existing one.
        builder.setContentIntent(pendingIntent);

        // notify
        NotificationManagerCompat.from(context).notify(msgId, NotificationType.IM.getNotificationId(), builder.build());
    }

    /**
     * Same steps as notifyImageMessage, except that the content is the message text itself.
     */
    public static void notifyTextMessage(@NonNull Context context, @NonNull AVIMTextMessage message, boolean isMerchant) {
        String msgId = message.getMessageId();
        if(isMerchant){
            OrderPrefs.addBIm(context, msgId);
        }else{
            OrderPrefs.addCIm(context, msgId);
        }

        String userName = null;
        try {
            userName = message.getAttrs().get("userName").toString();
        } catch (Exception e) {
        }
        String storeName = null;
        try {
            storeName = message.getAttrs().get("storeName").toString();
        } catch (Exception e) {
        }

        String title = resolveTitle(userName, storeName);
        String content = message.getText();

        NotificationCompat.Builder builder = createImBuilder(context, title, content);

        PendingIntent pendingIntent = createImOpenIntent(context, message);
        builder.setContentIntent(pendingIntent);

        // notify
        NotificationManagerCompat.from(context).notify(msgId, NotificationType.IM.getNotificationId(), builder.build());
    }

    /**
     * Reads the pending ids for the chosen side and clears the stored list before cancelling. Each
     * id is cancelled with the same IM id it was posted under, and a null set is skipped.
     */
    public static void cancelImNotifications(Context context, boolean isMerchant) {
        Set<String> pendingIds = null;
        if(isMerchant){
            pendingIds = OrderPrefs.getBIm(context);
            OrderPrefs.clearBIm(context);
        }else{
            pendingIds = OrderPrefs.getCIm(context);
            OrderPrefs.clearCIm(context);
        }
        if (pendingIds != null) {
            for (String pendingId : pendingIds) {
                NotificationManagerCompat.from(context).cancel(pendingId, NotificationType.IM.getNotificationId());
            }
        }
    }
}
