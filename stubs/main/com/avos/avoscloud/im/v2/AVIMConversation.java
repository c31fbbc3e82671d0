// Stand-in for the LeanCloud IM conversation, seen by one client of the in-process server in
// AVIMClient: its id, attributes and members, and sending a message to the other members.
package com.avos.avoscloud.im.v2;

import android.net.Uri;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    final AVIMClient client;
    final String conversationId;
    final List<String> members;
    final Map<String, Object> attributes;

    AVIMConversation(AVIMClient client, String conversationId, List<String> members, Map<String, Object> attributes) {
        this.client = client;
        this.conversationId = conversationId;
        this.members = members;
        this.attributes = attributes;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Sets the sender, conversation, message id and server time on the message, gives each other
     * member a copy, then reports to the callback. Error 4401: the client is not a member.
     */
    public void sendMessage(final AVIMMessage message, int flag, final AVIMConversationCallback callback) {
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = client.notOpened();
                if (e == null && !AVIMClient.CONVERSATIONS.containsKey(conversationId)) {
                    e = new AVIMException(4401, "conversation " + conversationId + " not found");
                } else if (e == null && !members.contains(client.getClientId())) {
                    e = new AVIMException(4401, client.getClientId() + " is not a member of " + conversationId);
                }
                if (e == null) {
                    message.from = client.getClientId();
                    message.conversationId = conversationId;
                    message.messageId = AVIMClient.newId();
                    message.timestamp = System.currentTimeMillis();
                    Object path = message.content.get("path");
                    if (path != null && message.content.get("url") == null) {
                        message.content.put("url", Uri.fromFile(new File((String) path)).toString());
                    }
                    for (String member : members) {
                        if (!member.equals(client.getClientId())) {
                            AVIMClient.deliver(member, message.copy());
                        }
                    }
                }
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }
}
