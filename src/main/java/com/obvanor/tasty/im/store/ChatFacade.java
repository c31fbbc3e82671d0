/*
 * Persists IM chat messages, and the summary row of each conversation, in the local database for
 * whichever side the app runs as. The store side uses ConversationB and ConversationAssistB keyed
 * by chatId, the customer side uses ConversationC and Chat keyed by storeID, and both also filter
 * on the user id. An outgoing message is stored by saveMessage, whose returned row id then goes to
 * updateMessageStatus once the send finishes; incoming messages go through markRead. Every public
 * method logs SQLException and carries on.
 */
package com.obvanor.tasty.im.store;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.model.ChatMessage;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.db.ChatDao;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.db.ConversationB;
import com.obvanor.tasty.db.ConversationC;
import com.obvanor.tasty.db.ConversationDraft;
import com.obvanor.tasty.db.DatabaseHelper;
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.util.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores chat messages, conversations and drafts of the current user. The store side (B) keeps
 * its messages in ConversationB and one ConversationAssistB per customer (by chatId); the customer
 * side (C) keeps its messages in ConversationC and one Chat per store (by storeID). Message status:
 * 0 sent, 1 failed, 2 sending; inOut: 0 received, 1 sent; messageType: AVIMReservedMessageType.
 */
public class ChatFacade {

    /**
     * The login user id as text, which is the form the userId columns are compared against.
     */
    private static String userId() {
        return Long.toString(TastyApplication.getLoginUserId());
    }

    @SuppressWarnings("unchecked")
    private static Dao<Object, Object> messageDao(boolean operator) throws SQLException {
        DatabaseHelper helper = ChatDao.helper();
        // The double cast lets both message DAOs be used through one untyped Dao. Callers must
        // cast rows to ConversationB when operator is true and to ConversationC otherwise.
        return (Dao<Object, Object>) (Dao<?, ?>) (operator ? helper.getConversationBDao() : helper.getConversationCDao());
    }

    /**
     * The messages of one conversation, with the conversation's key columns added to where.
     */
    private static Where<Object, Object> conversation(Where<Object, Object> where, boolean operator, String user, String chatId, String storeId) throws SQLException {
        // The store side matches chatId and ignores storeId, and the customer side matches storeID
        // and ignores chatId. Both sides also require the userId.
        return where.eq("userId", new SelectArg(user)).and().eq(operator ? "chatId" : "storeID", new SelectArg(operator ? chatId : storeId));
    }

    /**
     * A message row filled from the message and its attrs.
     */
    private static ConversationC toRow(AVIMTypedMessage message, String chatId, String storeId, int inOut) {
        // Rows are always built as ConversationC; store converts them to ConversationB for the
        // store side.
        ConversationC row = new ConversationC();
        row.chatId = chatId;
        row.storeID = storeId;
        row.userId = userId();
        row.conversationId = message.getConversationId();
        // The raw chatrelationship attr, for example "12_34", is kept as the conversation's unique
        // key.
        row.conversationUniqueKey = ImMessageHelper.getAttr(message, "chatrelationship");
        row.messageId = message.getMessageId();
        row.userName = ImMessageHelper.getAttr(message, "userName");
        row.userAvatar = ImMessageHelper.getAttr(message, "userAvatar");
        row.messageType = message.getMessageType();
        row.createTime = message.getTimestamp();
        row.inOut = inOut;
        // Text messages fill text, and file messages fill the remote url and the local path. Any
        // other message type leaves all three unset.
        if (message instanceof AVIMTextMessage) {
            row.text = ((AVIMTextMessage) message).getText();
        } else if (message instanceof AVIMFileMessage) {
            row.url = ((AVIMFileMessage) message).getFileUrl();
            row.ref = ((AVIMFileMessage) message).getLocalFilePath();
        }
        return row;
    }

    /**
     * Stores the row in the side's table (the two tables have the same columns) and returns its id.
     */
    private static int store(ConversationC row, boolean operator) throws SQLException {
        if (!operator) {
            // create fills the generated id into row.id, which is returned next.
            messageDao(false).create(row);
            return row.id;
        }
        Gson gson = new Gson();
        // Gson copies the row into a ConversationB by matching field names. The new id is read
        // from the copy b after create, not from row.
        ConversationB b = gson.fromJson(gson.toJson(row), ConversationB.class);
        messageDao(true).create(b);
        return b.id;
    }

    /**
     * Writes the last message into the conversation row (Chat or ConversationAssistB), creating it
     * when absent; an unread message adds one to its unread count.
     */
    private static void updateConversation(AVIMTypedMessage message, boolean operator, String chatId, String storeId,
                                           String name, String avatar, int status, boolean unread) throws SQLException {
        DatabaseHelper helper = ChatDao.helper();
        String user = userId();
        // Only text messages give a summary text; every other type writes null over the previous
        // one.
        String text = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : null;
        String imId = Long.toString(TastyApplication.getImId());
        String conversationId = message.getConversationId();
        if (operator) {
            // An existing row is reused, so its id and unread count are kept and new counts add to
            // the old.
            ConversationAssistB assist = findAssist(chatId, user);
            if (assist == null) {
                assist = new ConversationAssistB();
            }
            assist.chatId = chatId;
            assist.fromId = chatId;
            assist.storeID = storeId;
            assist.userId = user;
            assist.IMID = imId;
            // A null conversation id, name or avatar keeps what the row already had, so a message
            // without these attrs does not erase them.
            assist.conversationId = conversationId != null ? conversationId : assist.conversationId;
            assist.userName = name != null ? name : assist.userName;
            assist.userAvatar = avatar != null ? avatar : assist.userAvatar;
            assist.text = text;
            assist.messageType = message.getMessageType();
            assist.status = status;
            assist.createTime = message.getTimestamp();
            // Adds one for each unread message, so three unread messages in a row give 3 until a
            // read resets it.
            assist.UnReadCount += unread ? 1 : 0;
            // createOrUpdate inserts when no row with this id exists yet and updates the row
            // otherwise.
            helper.getConversationAssistBDao().createOrUpdate(assist);
        } else {
            Chat chat = findChat(storeId, user);
            if (chat == null) {
                chat = new Chat();
            }
            chat.chatId = chatId;
            // Falls back to the user's own IM id when the message has no sender.
            chat.fromId = message.getFrom() != null ? message.getFrom() : imId;
            chat.storeID = storeId;
            chat.userId = user;
            chat.IMID = imId;
            chat.conversationId = conversationId != null ? conversationId : chat.conversationId;
            chat.storeName = name != null ? name : chat.storeName;
            chat.storeLogo = avatar != null ? avatar : chat.storeLogo;
            // Unlike the store name and logo above, these two are overwritten with null when the
            // message lacks the attrs.
            chat.userName = ImMessageHelper.getAttr(message, "userName");
            chat.userAvatar = ImMessageHelper.getAttr(message, "userAvatar");
            chat.text = text;
            chat.messageType = message.getMessageType();
            chat.status = status;
            chat.createTime = message.getTimestamp();
            chat.UnReadCount += unread ? 1 : 0;
            helper.getChatDao().createOrUpdate(chat);
        }
    }

    private static Chat findChat(String storeId, String user) throws SQLException {
        // If several chats match, only the first is used; null when none match.
        return ChatDao.helper().getChatDao().queryBuilder().where().eq("storeID", new SelectArg(storeId)).and().eq("userId", new SelectArg(user)).queryForFirst();
    }

    private static ConversationAssistB findAssist(String chatId, String user) throws SQLException {
        return ChatDao.helper().getConversationAssistBDao().queryBuilder().where().eq("chatId", new SelectArg(chatId)).and().eq("userId", new SelectArg(user)).queryForFirst();
    }

    /**
     * Stores a received message on the side it belongs to (operator: B, else C); unread when it is
     * not from the chat now open. On the customer side it also becomes the store's last message.
     */
    public static void markRead(AVIMTypedMessage message, boolean unread, boolean operator) {
        try {
            // On the store side the store is the operator's own store. On the customer side it is
            // the chatrelationship prefix, or 0 when that is absent.
            String storeId = Long.toString(operator ? TastyApplication.getOperatorStoreId() : ImMessageHelper.getPeerId(message));
            // The sender becomes the chatId, and inOut 0 marks the row as received.
            ConversationC row = toRow(message, message.getFrom(), storeId, 0);
            row.formId = message.getFrom();
            row.toId = Long.toString(TastyApplication.getImId());
            row.unread = unread ? 1 : 0;
            store(row, operator);
            // Only the customer side updates its Chat row here. A store-side message is stored
            // without touching ConversationAssistB.
            if (!operator) {
                updateConversation(message, false, message.getFrom(), storeId,
                        ImMessageHelper.getAttr(message, "storeName"), ImMessageHelper.getAttr(message, "storeAvatar"), 0, unread);
            }
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
    }

    /**
     * Stores a message about to be sent (status 2) and makes it the conversation's last message.
     *
     * @return the row id, which updateMessageStatus takes; -1 when it could not be stored
     */
    public static int saveMessage(AVIMTypedMessage message, long chatId, long storeId, String conversationId,
                                  String conversationName, String avatar, int width, int height) {
        // The side comes from the app mode, not from an argument.
        boolean operator = TastyApplication.isOperatorMode();
        try {
            // inOut 1 marks the row as sent by this user.
            ConversationC row = toRow(message, Long.toString(chatId), Long.toString(storeId), 1);
            row.conversationId = conversationId;
            row.formId = Long.toString(TastyApplication.getImId());
            // The message goes to the peer, whose id is the chatId.
            row.toId = row.chatId;
            row.width = width;
            row.height = height;
            // Status 2 means sending, and it is set on the message and, below, on the conversation
            // row.
            row.status = 2;
            int id = store(row, operator);
            updateConversation(message, operator, row.chatId, row.storeID, conversationName, avatar, 2, false);
            return id;
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
            // -1 is also the value updateMessageStatus reads as no row, so after a failed save
            // only the conversation gets updated.
            return -1;
        }
    }

    /**
     * Sets the status of the stored message (row id; -1 = conversation only) and of its
     * conversation, with the message and conversation ids the send gave.
     */
    public static void updateMessageStatus(int id, AVIMTypedMessage message, String conversationId, long chatId, long storeId, int status) {
        boolean operator = TastyApplication.isOperatorMode();
        try {
            if (id != -1) {
                UpdateBuilder<Object, Object> update = messageDao(operator).updateBuilder();
                // Only the row with this id changes. message must not be null, because its message
                // id is read here.
                update.updateColumnValue("status", status).updateColumnValue("messageId", new SelectArg(message.getMessageId())).where().eq("id", id);
                // A null conversationId keeps the stored one; otherwise the id the send returned
                // replaces the one saved earlier.
                if (conversationId != null) {
                    update.updateColumnValue("conversationId", new SelectArg(conversationId));
                }
                update.update();
            }
            DatabaseHelper helper = ChatDao.helper();
            // The conversation row is updated even when there is no message row. The store side
            // matches it by chatId, the customer side by storeID.
            UpdateBuilder<?, Object> update = operator ? helper.getConversationAssistBDao().updateBuilder() : helper.getChatDao().updateBuilder();
            update.updateColumnValue("status", status);
            if (conversationId != null) {
                update.updateColumnValue("conversationId", new SelectArg(conversationId));
            }
            if (operator) {
                update.where().eq("chatId", new SelectArg(Long.toString(chatId))).and().eq("userId", new SelectArg(userId()));
            } else {
                update.where().eq("storeID", new SelectArg(Long.toString(storeId))).and().eq("userId", new SelectArg(userId()));
            }
            update.update();
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
    }

    /**
     * The stored messages of the conversation with chatId (operator) or the store (customer),
     * oldest first.
     */
    public static ArrayList<ChatMessage> getConversations(long userId, long chatId, long storeId) {
        // The userId argument is used for matching here, not the login user.
        boolean operator = TastyApplication.isOperatorMode();
        ArrayList<ChatMessage> list = new ArrayList<>();
        try {
            Dao<Object, Object> dao = messageDao(operator);
            // Ascending id gives insertion order, so the messages come out oldest first in the
            // order they were stored.
            Where<Object, Object> where = conversation(dao.queryBuilder().orderBy("id", true).where(), operator,
                    Long.toString(userId), Long.toString(chatId), Long.toString(storeId));
            for (Object row : where.query()) {
                // Each row is cast to the entity type of the side messageDao chose for the same
                // operator value.
                list.add(operator ? new ChatMessage((ConversationB) row) : new ChatMessage((ConversationC) row));
            }
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
        return list;
    }

    /**
     * Called when the chat is left: the conversation row is rewritten from its last stored message
     * with nothing unread, or deleted when the conversation has no message.
     */
    public static void deleteConversation(long chatId, long storeId, long userId) {
        boolean operator = TastyApplication.isOperatorMode();
        String user = Long.toString(userId);
        try {
            Dao<Object, Object> dao = messageDao(operator);
            UpdateBuilder<Object, Object> read = dao.updateBuilder();
            // All messages of the conversation are marked read before the summary is rebuilt.
            conversation(read.updateColumnValue("unread", 0).where(), operator, user, Long.toString(chatId), Long.toString(storeId));
            read.update();
            // Descending id with queryForFirst gives the last stored message, or null when the
            // conversation has none.
            Object last = conversation(dao.queryBuilder().orderBy("id", false).where(), operator, user,
                    Long.toString(chatId), Long.toString(storeId)).queryForFirst();
            DatabaseHelper helper = ChatDao.helper();
            if (operator) {
                ConversationAssistB assist = findAssist(Long.toString(chatId), user);
                // With no message left the conversation row is deleted, and with one its summary
                // is rewritten from it. When there is no conversation row, nothing is done.
                if (assist != null && last == null) {
                    helper.getConversationAssistBDao().delete(assist);
                } else if (assist != null) {
                    ConversationB b = (ConversationB) last;
                    assist.text = b.text;
                    assist.messageType = b.messageType;
                    assist.status = b.status;
                    assist.createTime = b.createTime;
                    // Set to 0 because the messages were just marked read above.
                    assist.UnReadCount = 0;
                    helper.getConversationAssistBDao().update(assist);
                }
            } else {
                Chat chat = findChat(Long.toString(storeId), user);
                if (chat != null && last == null) {
                    helper.getChatDao().delete(chat);
                } else if (chat != null) {
                    ConversationC c = (ConversationC) last;
                    chat.text = c.text;
                    chat.messageType = c.messageType;
                    chat.status = c.status;
                    chat.createTime = c.createTime;
                    chat.UnReadCount = 0;
                    helper.getChatDao().update(chat);
                }
            }
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
    }

    /**
     * Drafts on both sides are keyed by chatId and userId.
     */
    private static ConversationDraft findDraft(long chatId, long userId) throws SQLException {
        return ChatDao.helper().getConversationDraftDao().queryBuilder().where().eq("chatId", new SelectArg(Long.toString(chatId)))
                .and().eq("userId", new SelectArg(Long.toString(userId))).queryForFirst();
    }

    public static String getDraft(long chatId, long userId) {
        try {
            ConversationDraft draft = findDraft(chatId, userId);
            // Gives null both when there is no draft and when the query fails.
            return draft == null ? null : draft.text;
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
            return null;
        }
    }

    /**
     * Keeps the draft, and shows it (messageType 0) as the last message of the conversation.
     */
    public static void saveDraft(long chatId, String text, long userId) {
        // Any earlier draft is deleted first, so each call leaves at most one draft row for this
        // chatId and userId.
        clearDraft(chatId, userId);
        ConversationDraft draft = new ConversationDraft();
        draft.chatId = Long.toString(chatId);
        draft.userId = Long.toString(userId);
        draft.text = text;
        try {
            DatabaseHelper helper = ChatDao.helper();
            helper.getConversationDraftDao().create(draft);
            // On the customer side the Chat row is matched by its chatId column here, not by
            // storeID as in the other methods.
            UpdateBuilder<?, Object> update = TastyApplication.isOperatorMode() ? helper.getConversationAssistBDao().updateBuilder() : helper.getChatDao().updateBuilder();
            // createTime is the device clock now, so loadChats puts this conversation first.
            update.updateColumnValue("text", new SelectArg(text)).updateColumnValue("messageType", 0).updateColumnValue("createTime", System.currentTimeMillis())
                    .where().eq("chatId", new SelectArg(draft.chatId)).and().eq("userId", new SelectArg(draft.userId));
            update.update();
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
    }

    public static void clearDraft(long chatId, long userId) {
        try {
            DeleteBuilder<ConversationDraft, Object> delete = ChatDao.helper().getConversationDraftDao().deleteBuilder();
            delete.where().eq("chatId", new SelectArg(Long.toString(chatId))).and().eq("userId", new SelectArg(Long.toString(userId)));
            delete.delete();
        } catch (SQLException e) {
            AppLog.error("ChatFacade", e.toString());
        }
    }

    /**
     * Unread messages of all the current user's chats with stores.
     */
    public static int getUnreadCount() {
        // Only the customer's Chat rows are counted, and a failed load gives 0.
        int count = 0;
        List<Chat> chats = ChatDao.loadChats(userId());
        for (Chat chat : chats) {
            count += chat.UnReadCount;
        }
        return count;
    }
}
