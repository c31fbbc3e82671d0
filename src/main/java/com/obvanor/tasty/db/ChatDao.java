/*
 * Reads the customer's chat list from the local database through one ORMLite helper, which
 * ConversationStore, ChatFacade and SqlChatOps also take from helper().
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer's chat list: one Chat row per store, holding the last message or draft and the
 * unread count.
 */
public class ChatDao {

    /**
     * OpenHelperManager hands out one helper for the whole app, and every DAO used in these
     * classes comes from it.
     */
    public static DatabaseHelper helper() {
        return OpenHelperManager.getHelper(TastyApplication.getContext(), DatabaseHelper.class);
    }

    /**
     * The user's chats, newest first; empty when the query fails.
     */
    public static List<Chat> loadChats(String userId) {
        try {
            Dao<Chat, Object> dao = helper().getChatDao();
            // Rows are sorted by createTime descending, so the latest chat comes first. SelectArg
            // binds userId as a query parameter instead of writing it into the SQL text.
            return dao.query(dao.queryBuilder().orderBy("createTime", false).where().eq("userId", new SelectArg(userId)).prepare());
        } catch (SQLException e) {
            AppLog.error("ChatDao", e.toString());
            // A failed query gives a new empty list, so callers such as getUnreadCount can loop
            // over it without a null check.
            return new ArrayList<>();
        }
    }
}
