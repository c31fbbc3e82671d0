// Stand-in for the LeanCloud IM client, with a small in-process server: clients open and close,
// conversations are created and found by members, and a sent message reaches the other members'
// clients (queued until a member opens). Every result comes back on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    /** The server side: conversation id to its shared record (a conversation with no client). */
    static final Map<String, AVIMConversation> CONVERSATIONS = new HashMap<>();
    private static final Map<String, List<AVIMMessage>> PENDING = new HashMap<>();

    private final String clientId;
    boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = CLIENTS.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            CLIENTS.put(clientId, client);
        }
        return client;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Opening always succeeds on a later main-looper turn and does no server login, while the real
     * client connects and can report an error.
     */
    public void open(final AVIMClientCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                opened = true;
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
                List<AVIMMessage> pending = PENDING.remove(clientId);
                if (pending != null) {
                    for (AVIMMessage m : pending) {
                        receive(m);
                    }
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                opened = false;
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    AVIMException notOpened() {
        return opened ? null : new AVIMException(119, "client " + clientId + " is not opened");
    }

    /** A view of the conversation for this client; an unknown id gives one without members. */
    public AVIMConversation getConversation(String conversationId) {
        AVIMConversation record = CONVERSATIONS.get(conversationId);
        return record == null ? new AVIMConversation(this, conversationId, new ArrayList<String>(), new HashMap<String, Object>())
                : new AVIMConversation(this, conversationId, record.members, record.attributes);
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** The client itself is always a member, as on the real server. */
    public void createConversation(final List<String> members, final String name, final Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                AVIMException e = notOpened();
                AVIMConversation conversation = null;
                if (e == null) {
                    List<String> all = new ArrayList<>(members);
                    if (!all.contains(clientId)) {
                        all.add(clientId);
                    }
                    Map<String, Object> attrs = new HashMap<>();
                    if (attributes != null) {
                        attrs.putAll(attributes);
                    }
                    attrs.put("name", name);
                    String id = newId();
                    CONVERSATIONS.put(id, new AVIMConversation(null, id, all, attrs));
                    conversation = getConversation(id);
                }
                callback.done(conversation, e);
            }
        });
    }

    /** Server side, on the main thread: hands the message to its handler, or keeps it until open. */
    static void deliver(String memberId, AVIMMessage message) {
        AVIMClient client;
        synchronized (AVIMClient.class) {
            client = CLIENTS.get(memberId);
        }
        if (client != null && client.opened) {
            client.receive(message);
        } else {
            List<AVIMMessage> list = PENDING.get(memberId);
            if (list == null) {
                PENDING.put(memberId, list = new ArrayList<>());
            }
            list.add(message);
        }
    }

    private void receive(AVIMMessage message) {
        AVIMMessageManager.dispatch(message, getConversation(message.getConversationId()), this);
    }
}
