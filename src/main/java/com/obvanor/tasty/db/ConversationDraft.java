/*
 * Stores one draft text for a user and a chat in the conversationdraft table; like
 * ConversationCDraft, it declares no id column.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "conversationdraft")
public class ConversationDraft {

    @DatabaseField
    public String userId;

    @DatabaseField
    public String chatId;
    //对话草稿
    @DatabaseField
    public String text;

}
