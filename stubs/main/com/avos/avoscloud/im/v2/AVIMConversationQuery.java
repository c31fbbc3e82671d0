// Stand-in for the LeanCloud IM conversation query: finds, on the in-process server in
// AVIMClient, the conversations that hold all the given members.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final List<String> members = new ArrayList<>();

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery withMembers(List<String> memberIds, boolean includeSelf) {
        members.addAll(memberIds);
        if (includeSelf) {
            members.add(client.getClientId());
        }
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = client.notOpened();
                List<AVIMConversation> found = null;
                if (e == null) {
                    found = new ArrayList<>();
                    for (AVIMConversation c : AVIMClient.CONVERSATIONS.values()) {
                        if (c.members.containsAll(members)) {
                            found.add(client.getConversation(c.conversationId));
                        }
                    }
                }
                callback.done(found, e);
            }
        });
    }
}
