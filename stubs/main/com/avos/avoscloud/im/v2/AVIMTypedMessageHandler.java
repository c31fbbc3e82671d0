// Stand-in for the LeanCloud IM handler of typed messages; register it with AVIMMessageManager.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {
    /**
     * Only onMessage exists here; the SDK's typed handler also has onMessageReceipt, called for
     * delivery receipts.
     */
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
