/*
 * Static helpers over the attrs map of IM messages, plus fixed IM app credentials. getPeerId and
 * isChatWithOthers both build on getAttr, which does not throw when the message or its attrs map
 * is missing.
 */
package com.obvanor.tasty.im;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

/**
 * Reads the attrs that ChatActivity.buildMessageAttrs puts on every chat message, and holds the IM
 * app id and key.
 */
public class ImMessageHelper {
    private static final String APP_ID = "tasty-im";
    private static final String APP_KEY = "tasty-im-key";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    /**
     * The attr as a string, or null when the message or attr is missing.
     */
    public static String getAttr(AVIMTypedMessage message, String key) {
        // A null message and a null attrs map both give null. A value that is not a string becomes
        // text through its toString.
        Map<String, Object> attrs = message == null ? null : message.getAttrs();
        Object value = attrs == null ? null : attrs.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The first id of "chatrelationship": the store for a message from a store (store_user), the
     * customer's IM id for a message from a customer (imId_store); 0 when there is none.
     */
    public static long getPeerId(AVIMTypedMessage message) {
        String relationship = getAttr(message, "chatrelationship");
        // The test index > 0 needs at least one character before the first underscore. "12_34"
        // gives 12, while "_34", "1234" or a missing attr give 0.
        int index = relationship == null ? -1 : relationship.indexOf('_');
        // Long.parseLong throws NumberFormatException when the part before the underscore is not a
        // whole number, as in "ab_34".
        return index > 0 ? Long.parseLong(relationship.substring(0, index)) : 0L;
    }

    /**
     * True for a message a customer sent to a store, which the store side (B) handles. Messages
     * sent from a store always carry storeAvatar, those of a customer never do.
     */
    public static boolean isChatWithOthers(AVIMTypedMessage message) {
        // Only the presence of storeAvatar is checked, not its value, so an attr holding any
        // non-null object counts as a store message.
        return getAttr(message, "storeAvatar") == null;
    }
}
