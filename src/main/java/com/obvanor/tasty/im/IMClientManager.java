/*
 * Keeps one shared IM client and a cached current conversation, and sends messages through them.
 * Call connect first: it builds and opens the client, and the open and close callbacks set two
 * state flags when the server answers. sendMessage sends on the cached conversation, or looks one
 * up by id, or searches the sender's conversations for one whose "chatrelationunique" attribute is
 * "from_to" and creates it if none matches. Every path ends in the caller's
 * AVIMConversationCallback, with either the send result or the error that stopped it.
 */
package com.obvanor.tasty.im;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Process-wide singleton; all state below is shared by every caller of getInstance.
 */
public class IMClientManager {
    private static IMClientManager imClientManager;

    /**
     * Created lazily on first call; synchronized so concurrent first calls still get the same
     * instance.
     */
    public static synchronized IMClientManager getInstance() {
        if (imClientManager == null) {
            imClientManager = new IMClientManager();
        }
        return imClientManager;
    }

    protected IMClientManager() {
    }

    /**
     * Replaced by connect whenever the client id changes; null until the first connect.
     */
    private AVIMClient client;
    /**
     * Zero until connect runs; closeClient checks for zero and does nothing then.
     */
    private long currentClientId;
    /**
     * Last conversation used for sending, reused by sendMessage when the requested id matches it.
     */
    AVIMConversation conversation;
    /**
     * Both flags change only in connect and in the asynchronous open and close callbacks, so
     * between a call and its callback they describe the state before the server answered.
     */
    boolean clientOpened = false;
    boolean clientClosed = true;

    /**
     * Looks the id up on the client and returns the conversation only if its "chatrelationunique"
     * attribute equals "from_to". For example, from 12 and to 34 must match "12_34"; anything else
     * returns null, and the caller falls back to queryConversation.
     */
    private AVIMConversation getConversationIfMatch(String conversationId, long fromUserId, long toUserId) {
        final AVIMConversation conversation = client.getConversation(conversationId);
        final String conversationUnique = fromUserId + "_" + toUserId;
        AppLog.debugIfEnabled("IMClientManager", "getConversation:ConversationUnique=" + conversationUnique);
        if (conversationUnique.equals(conversation.getAttribute("chatrelationunique"))) {
            AppLog.debugIfEnabled("IMClientManager", "getConversation:ConversationId=" + conversation.getConversationId());
            return conversation;
        } else {
            return null;
        }
    }

    /**
     * Marks the client open only on success; a failure is only logged, so the flags stay as
     * connect left them (not open, closed).
     */
    private final AVIMClientCallback openCallback = new AVIMClientCallback() {
        @Override
        public void done(AVIMClient client, AVIMException e) {
            if (e == null) {
                clientOpened = true;
                clientClosed = false;
            } else {
                AppLog.error("IMClientManager", e.getMessage());
            }
        }
    };

    /**
     * On success the flags go back to the state connect starts from; on failure they stay as they
     * were.
     */
    private final AVIMClientCallback closeCallback = new AVIMClientCallback() {
        @Override
        public void done(AVIMClient client, AVIMException e) {
            if (e == null) {
                clientOpened = false;
                clientClosed = true;
            } else {
                AppLog.error("IMClientManager", e.getMessage());
            }
        }
    };

    /**
     * The key and "from_to" value are the ones getConversationIfMatch and queryConversation
     * compare against, so later lookups can find this conversation.
     */
    private Map<String, Object> buildConversationAttributes(long fromUserId, long toUserId) {
        final Map<String, Object> attributes = new TreeMap<>();
        attributes.put("chatrelationunique", fromUserId + "_" + toUserId);
        return attributes;
    }

    /**
     * Resolved once when the singleton is built; sendMessage uses it as the message of its code
     * 999 error when no client exists.
     */
    private String clientErrorMessage = TastyApplication.getContext().getString(R.string.im_get_client_error);

    /**
     * Asks the server for conversations that have fromUserId as a member, then scans them for the
     * matching relation attribute. If one matches it is cached and the message is sent on it;
     * otherwise a new conversation is created and the message is sent there.
     */
    private void queryConversation(final long fromUserId, final long toUserId, final String userName, final AVIMMessage message, final int msgType, final AVIMConversationCallback callback) {
        client.getQuery().withMembers(Collections.singletonList(Long.toString(fromUserId)), true).findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if (e == null) {
                    String conversationUnique = "";
                    // The left half of the key depends on the app mode: fromUserId in operator
                    // mode, otherwise the app's own IM id. For example, in customer mode with IM
                    // id 7 and toUserId 34 the key is "7_34".
                    if (TastyApplication.isOperatorMode()) {
                        conversationUnique = fromUserId + "_" + toUserId;
                    } else {
                        conversationUnique = TastyApplication.getImId() + "_" + toUserId;
                    }
                    AppLog.debugIfEnabled("IMClientManager", "findConversation:ConversationUnique=" + conversationUnique);
                    if (list != null && !list.isEmpty()) {
                        // Cleared before the scan so that an earlier cached conversation is not
                        // taken for a match.
                        conversation = null;
                        for (AVIMConversation value : list) {
                            if (conversationUnique.equals(value.getAttribute("chatrelationunique"))) {
                                conversation = value;
                                break;
                            }
                        }
                        // If no list entry matched, a new conversation is created.
                        if (conversation == null) {
                            createConversation(fromUserId, toUserId, userName, message, msgType, callback);
                        } else {
                            AppLog.debugIfEnabled("IMClientManager", "findConversation:ConversationId=" + conversation.getConversationId());
                            conversation.sendMessage(message, msgType, callback);
                        }
                    } else {
                        // An empty or null result also leads to creating a conversation.
                        createConversation(fromUserId, toUserId, userName, message, msgType, callback);
                    }
                } else {
                    // A query error goes straight to the caller and nothing is sent.
                    callback.done(e);
                }
            }
        });
    }

    /**
     * Creates a conversation with fromUserId as its only member, userName as its name and the
     * relation attribute, caches it and sends the message on it; a creation error goes to the
     * caller instead.
     */
    final void createConversation(final long fromUserId, final long toUserId, final String userName, final AVIMMessage message, final int msgType, final AVIMConversationCallback callback) {
        client.createConversation(Collections.singletonList(Long.toString(fromUserId)), userName, buildConversationAttributes(fromUserId, toUserId), new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation avimConversation, AVIMException e) {
                if (e == null) {
                    conversation = avimConversation;
                    AppLog.debugIfEnabled("IMClientManager", "createConversation:ConversationId=" + conversation.getConversationId());
                    conversation.sendMessage(message, msgType, callback);
                } else {
                    callback.done(e);
                }
            }
        });
    }

    public void connect(long clientId) {
        // Builds and opens a new client only when the id changes, the client is not open yet, or
        // no client exists; calling again with the same open id does nothing.
        if (currentClientId != clientId || !clientOpened || client == null) {
            currentClientId = clientId;
            client = AVIMClient.getInstance(Long.toString(currentClientId));
            // Flags are reset before open, so closeClient does nothing until openCallback reports
            // success.
            clientOpened = false;
            clientClosed = true;
            client.open(openCallback);
        }
    }

    /**
     * Picks a conversation in this order: none if there is no client, a query if there is no id,
     * the cached one if its id matches, otherwise the one found by id if its attribute matches,
     * and a query as the last resort.
     */
    public void sendMessage(String conversationId, long fromUserId, long toUserId, String userName, AVIMMessage message, int msgType, AVIMConversationCallback callback) {
        // With no client this call starts connecting with the app's IM id and fails at once with
        // code 999; the caller has to send again after the client has opened.
        if (client == null) {
            connect(TastyApplication.getImId());
            callback.done(new AVIMException(999, clientErrorMessage));
            return;
        }
        // With no id only the sender/receiver attribute can find the conversation.
        if (conversationId == null) {
            queryConversation(fromUserId, toUserId, userName, message, msgType, callback);
            return;
        }
        // No cached conversation yet: try the given id first, then the query.
        if (conversation == null) {
            conversation = getConversationIfMatch(conversationId, fromUserId, toUserId);
            if (conversation == null) {
                queryConversation(fromUserId, toUserId, userName, message, msgType, callback);
            } else {
                conversation.sendMessage(message, msgType, callback);
            }
        } else if (conversationId.equals(conversation.getConversationId())) {
            conversation.sendMessage(message, msgType, callback);
        } else {
            // A different id replaces the cache, and if the attribute check fails the cache
            // becomes null before the query runs.
            conversation = getConversationIfMatch(conversationId, fromUserId, toUserId);
            if (conversation == null) {
                queryConversation(fromUserId, toUserId, userName, message, msgType, callback);
            } else {
                conversation.sendMessage(message, msgType, callback);
            }
        }
    }

    /**
     * Message type 1 is the one this class uses for text.
     */
    public void sendTextMessage(String conversationId, long fromUserId, long toUserId, String userName, AVIMMessage message, AVIMConversationCallback callback) {
        sendMessage(conversationId, fromUserId, toUserId, userName, message, 1, callback);
    }

    /**
     * Closes only a client that openCallback marked open, with a non-zero id and an existing
     * instance; the flags change later, in closeCallback.
     */
    public void closeClient() {
        if (!clientClosed && currentClientId != 0L && client != null) {
            client.close(closeCallback);
        }
    }

    public long getCurrentClientId() {
        return currentClientId;
    }

    /**
     * Null when nothing is cached, for example before the first send or after a failed
     * getConversationIfMatch.
     */
    public String getConversationId() {
        return conversation == null ? null : conversation.getConversationId();
    }

}
