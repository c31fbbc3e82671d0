/*
 * Deletes a customer's chat with one store, together with its stored messages, using raw SQL
 * through the ORMLite DAOs.
 */
package com.obvanor.tasty.im.store.user;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.db.ChatDao;
import com.obvanor.tasty.db.DatabaseHelper;
import com.obvanor.tasty.util.AppLog;

import java.sql.SQLException;

/**
 * SQL on the customer's chat tables.
 */
public class SqlChatOps {

    /**
     * Removes the current user's chat with the store and its stored messages.
     */
    public static void clearConversation(long storeId) {
        String user = Long.toString(TastyApplication.getLoginUserId());
        String store = Long.toString(storeId);
        try {
            DatabaseHelper helper = ChatDao.helper();
            // The ? placeholders take user and then store as bound arguments, so their order must
            // match the SQL.
            helper.getChatDao().executeRaw("DELETE FROM chat WHERE userId = ? AND storeID = ?", user, store);
            // This runs as a separate statement. If it fails, the Chat row is already gone while
            // the messages remain.
            helper.getConversationCDao().executeRaw("DELETE FROM conversationc WHERE userId = ? AND storeID = ?", user, store);
        } catch (SQLException e) {
            AppLog.error("SqlChatOps", e.toString());
        }
    }
}
