/*
 * Stores one draft text for a user and a store in the conversationcdraft table; the class declares
 * no id column.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "conversationcdraft")
public class ConversationCDraft {

    @DatabaseField
    public String userId;

    @DatabaseField
    public  String storeID;

    //对话草稿
    @DatabaseField
    public String text;

}
