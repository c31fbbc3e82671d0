/*
 * Opens the SQLite database through ORMLite, creates the seven entity tables on first open and
 * hands out a cached DAO for each entity. Each getter builds its DAO from the shared connection
 * source on the first call and returns the same instance after that. Android calls onCreate for a
 * new database file and onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade
 * reuses onCreate, which only adds the tables that are missing.
 */
package com.obvanor.tasty.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvanor.tasty.util.AppLog;

import java.sql.SQLException;

/**
 * This helper opens obvanor.db and lazily creates one DAO per table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this makes Android call onUpgrade on the next open, passing the version stored in
     * the file.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "obvanor.db";

    /**
     * Each DAO field stays null until its getter has run once.
     */
    private Dao<ConversationB, Object> conversationBDao = null;
    private Dao<ConversationAssistB, Object> conversationAssistBDao = null;
    private Dao<ConversationDraft, Object> conversationDraftDao = null;
    private Dao<Chat, Object> chatDao = null;
    private Dao<ConversationC, Object> conversationCDao = null;
    private Dao<ConversationCDraft, Object> conversationCDraftDao=null;
    private Dao<ShoppingCart, Object> shoppingCartDao = null;

    public DatabaseHelper(Context context) {
        // The null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public Dao<ConversationB, Object> getConversationBDao() throws SQLException {
        if (conversationBDao == null) {
            // The DAO is built once from the helper's connection source, and later calls return
            // this cached instance.
            conversationBDao = DaoManager.createDao(getConnectionSource(), ConversationB.class);
        }
        return conversationBDao;
    }

    public Dao<ConversationAssistB, Object> getConversationAssistBDao() throws SQLException {
        if (conversationAssistBDao == null) {
            conversationAssistBDao = DaoManager.createDao(getConnectionSource(),
                    ConversationAssistB.class);
        }
        return conversationAssistBDao;
    }

    public Dao<ConversationDraft, Object> getConversationDraftDao() throws SQLException {
        if (conversationDraftDao == null) {
            conversationDraftDao = DaoManager.createDao(getConnectionSource(), ConversationDraft.class);
        }
        return conversationDraftDao;
    }

    public Dao<Chat, Object> getChatDao() throws SQLException {
        if (chatDao == null) {
            chatDao = DaoManager.createDao(getConnectionSource(), Chat.class);
        }
        return chatDao;
    }

    public Dao<ConversationC, Object> getConversationCDao() throws SQLException {
        if (conversationCDao == null) {
            conversationCDao = DaoManager.createDao(getConnectionSource(), ConversationC.class);
        }
        return conversationCDao;
    }

    public Dao<ConversationCDraft, Object> getConversationCDraftDao() throws SQLException {
        if (conversationCDraftDao == null) {
            conversationCDraftDao = DaoManager.createDao(getConnectionSource(), ConversationCDraft.class);
        }
        return conversationCDraftDao;
    }

    public Dao<ShoppingCart, Object> getShoppingCartDao() throws SQLException {
        if (shoppingCartDao == null) {
            shoppingCartDao = DaoManager.createDao(getConnectionSource(), ShoppingCart.class);
        }
        return shoppingCartDao;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves any existing table and its rows untouched, so this
            // sequence can run again from onUpgrade.
            TableUtils.createTableIfNotExists(connectionSource, ConversationB.class);
            TableUtils.createTableIfNotExists(connectionSource, ConversationAssistB.class);
            TableUtils.createTableIfNotExists(connectionSource, ConversationDraft.class);
            TableUtils.createTableIfNotExists(connectionSource, Chat.class);
            TableUtils.createTableIfNotExists(connectionSource, ConversationC.class);
            TableUtils.createTableIfNotExists(connectionSource, ConversationCDraft.class);
            TableUtils.createTableIfNotExists(connectionSource, ShoppingCart.class);
            AppLog.info(DATABASE_NAME, "onCreate");
        } catch (SQLException e) {
            // The exception is only logged, so opening still goes ahead with just the tables
            // created before the failing call.
            AppLog.error("DatabaseHelper", " *** Can't onCreate databases");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            AppLog.info(DatabaseHelper.class.getName(), "onUpgrade: ****** Upgrading database\n");
            if (oldVersion > 5) {
                TableUtils.dropTable(connectionSource, ConversationB.class, true);
                TableUtils.dropTable(connectionSource, ConversationAssistB.class, true);
                TableUtils.dropTable(connectionSource, ConversationDraft.class, true);
                TableUtils.dropTable(connectionSource, Chat.class, true);
                TableUtils.dropTable(connectionSource, ConversationC.class, true);
                TableUtils.dropTable(connectionSource, ConversationCDraft.class, true);
                TableUtils.dropTable(connectionSource, ShoppingCart.class, true);
                onCreate(sqLiteDatabase);
            } else {
                // Example: an upgrade from version 4 to 5 reaches this branch because 4 is not
                // above 5. The one-argument onCreate of OrmLiteSqliteOpenHelper gets the
                // connection source and runs onCreate above, so only missing tables are added, and
                // existing ones keep their old columns and data.
                onCreate(sqLiteDatabase);
            }
        } catch (SQLException e) {
            AppLog.error("onUpgrade", " Can't drop databases");
            // Rethrowing makes the open fail, so the app does not carry on with a partly upgraded
            // schema.
            throw new RuntimeException(e);
        }
    }

}
