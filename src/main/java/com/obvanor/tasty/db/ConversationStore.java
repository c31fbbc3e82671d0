/*
 * Reads and updates the store side's conversation rows through the helper from ChatDao.
 * getAssistByFromId looks up one row by customer for the login user. markConversationRead clears
 * unread state on both the conversation row and its message rows, matching them by chatId and the
 * given userId.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.AppLog;

import java.sql.SQLException;

/**
 * The store side's conversations: one ConversationAssistB row per customer (chatId is the
 * customer's IM id), with the messages in ConversationB.
 */
public class ConversationStore {

    /**
     * The current user's conversation with the customer whose IM id is fromId, or null.
     */
    public static ConversationAssistB getAssistByFromId(String fromId) {
        try {
            // Both fromId and the login user id must match. queryForFirst returns only the first
            // matching row, or null when no row matches.
            return ChatDao.helper().getConversationAssistBDao().queryBuilder().where().eq("fromId", new SelectArg(fromId))
                    .and().eq("userId", new SelectArg(Long.toString(TastyApplication.getLoginUserId()))).queryForFirst();
        } catch (SQLException e) {
            AppLog.error("ConversationStore", e.toString());
            return null;
        }
    }

    /**
     * Clears the unread count of the conversation and the unread flag of its messages.
     */
    public static void markConversationRead(String chatId, String userId) {
        try {
            UpdateBuilder<ConversationAssistB, Object> assist = ChatDao.helper().getConversationAssistBDao().updateBuilder();
            // Only rows with this chatId and userId change, and the count is set to 0 rather than
            // lowered.
            assist.updateColumnValue("UnReadCount", 0).where().eq("chatId", new SelectArg(chatId)).and().eq("userId", new SelectArg(userId));
            assist.update();
            // The message rows are cleared by a second, separate update. If it throws after the
            // first one ran, the count is already 0 while the messages keep their unread flag.
            UpdateBuilder<ConversationB, Object> messages = ChatDao.helper().getConversationBDao().updateBuilder();
            messages.updateColumnValue("unread", 0).where().eq("chatId", new SelectArg(chatId)).and().eq("userId", new SelectArg(userId));
            messages.update();
        } catch (SQLException e) {
            // Errors are only logged, and the caller gets no sign that either update failed.
            AppLog.error("ConversationStore", e.toString());
        }
    }
}
