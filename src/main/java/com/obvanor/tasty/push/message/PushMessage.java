/*
 * Holds one push received through the JPush SDK and fills itself from the SDK's Bundle, either as
 * a pass-through message via parseMessage or as a notification via parseNotification or
 * parseNotificationWithType. Both parse paths store the raw extra JSON first and then read values
 * such as type or newOrderSound out of it with getJsonValue. The object can be passed around as a
 * Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package com.obvanor.tasty.push.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class PushMessage implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances, and the work is handed to
     * PushMessageCreator.
     */
    public static final Creator<PushMessage> CREATOR = new PushMessageCreator();

    public MessageType messageType = MessageType.DEFAULT;

    public String title;            // 标题
    public String content;          // 内容
    public String extra;            // 自定义内容
    public String appKey;           // 应用key
    public int orderSound;          // 新订单提示音
    public long msgId;              // 消息id
    public long pushId;             // 推送消息id
    public long notificationId;     // 通知id
    public int notiType;            // 通知弹出类型
    
    public PushMessage() {
        // 创建一个空的PushMessage
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with extra last in both, so a
     * new field must go at the same position on each side.
     */
    protected PushMessage(Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type, mirroring writeToParcel; any other value is used as an index
        // into MessageType.values().
        messageType = tmpType == -1 ? null : MessageType.values()[tmpType];
        title = in.readString();
        content = in.readString();
        appKey = in.readString();
        orderSound = in.readInt();
        msgId = in.readLong();
        pushId = in.readLong();
        notificationId = in.readLong();
        notiType = in.readInt();
        extra = in.readString();
    }

    /**
     * Writes each key of the Bundle as a key=value line under a header, so a bundle holding a=1
     * gives "Message Content:" then "a=1". A null bundle returns null.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Message Content:\n");
        for (String key : bundle.keySet()) {
            sb.append(key).append("=").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    /**
     * 根据key从extra中取出value
     *
     * @param key   extra里面的key
     * @return      key对应的value
     */
    public String getJsonValue(String key) {
        String value = null;
        // Parses extra again on every call. A null or malformed extra, a missing key or any other
        // exception all come back as null, so callers only need a null check.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            value = jsonObject.getString(key);
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    /**
     * 解析透传Bundle的内容
     *
     * @param bundle    透传bundle
     */
    public void parseMessage(Bundle bundle) {
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        if (contentType != null) {
            // The content type arrives as a string, and a non-numeric value makes Integer.valueOf
            // throw NumberFormatException, which this method does not catch.
            messageType = MessageType.fromCode(Integer.valueOf(contentType));
        }
        title = bundle.getString(JPushInterface.EXTRA_TITLE);           // title
        content = bundle.getString(JPushInterface.EXTRA_MESSAGE);       // content
        appKey = bundle.getString(JPushInterface.EXTRA_APP_KEY);        // app key

        String tmpMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        if (tmpMsgId != null) {
            msgId = Long.valueOf(tmpMsgId);     // msg id
        }

        extra = bundle.getString(JPushInterface.EXTRA_EXTRA);           // extra

        // Must run after extra is assigned above, because getJsonValue reads that field; extra
        // {"newOrderSound":"1"} sets orderSound to 1.
        String tmpOrderSound = getJsonValue("newOrderSound");
        if (tmpOrderSound != null) {
            orderSound = Integer.valueOf(tmpOrderSound);                // 新订单提示音
        }
    }

    /**
     * 解析通知Bundle的内容
     *
     * @param bundle    通知bundle
     */
    public void parseNotification(Bundle bundle) {
        String tmpPushId = bundle.getString(JPushInterface.EXTRA_PUSH_ID);
        if (tmpPushId != null) {
            pushId = Long.valueOf(tmpPushId);   // push id
        }

        content = bundle.getString(JPushInterface.EXTRA_ALERT);         // alert
        extra = bundle.getString(JPushInterface.EXTRA_EXTRA);           // extra
        // Also depends on extra being set on the line before. A "type" of 20 gives C_DEAL_ORDER,
        // an unknown number gives DEFAULT, and a missing key leaves messageType as it was.
        String tmpMessageType = getJsonValue("type");
        if (tmpMessageType != null) {
            messageType = MessageType.fromCode(Integer.valueOf(tmpMessageType));
        }                                                               // message type
        // The notification id is read as an int and widened into the long field.
        notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);   // notification id
        title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);  // title

        // msg id
        String tmpMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        if (tmpMsgId != null) {
            msgId = Long.valueOf(tmpMsgId);
        }
    }

    /**
     * 解析通知Bundle的内容, 包括通知弹出类型
     *
     * @param bundle    通知bundle
     */
    public void parseNotificationWithType(Bundle bundle) {
        parseNotification(bundle);
        // notiType is the only field added on top of parseNotification.
        notiType = bundle.getInt(JPushInterface.EXTRA_NOTI_TYPE);   // noti type
    }

    // 实现Parcelable需要实现的函数
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType == null ? -1 : messageType.ordinal());
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(appKey);
        dest.writeInt(orderSound);
        dest.writeLong(msgId);
        dest.writeLong(pushId);
        dest.writeLong(notificationId);
        dest.writeInt(notiType);
        dest.writeString(extra);
    }
}
