/*
 * ORMLite entity for the conversationassistb table, with the same user, store, text and counter
 * columns as Chat but without store name or logo; it is Serializable.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "conversationassistb")
public class ConversationAssistB implements Serializable {
    /**
     * ORMLite generates this when a row is created, and it is private, so callers cannot set it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public String chatId;
    @DatabaseField
    public String conversationId;
    //IM的Id
    @DatabaseField
    public String IMID;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String userAvatar;

    @DatabaseField
    public String fromId;
    //餐馆ID
    @DatabaseField
    public String storeID;
    @DatabaseField
    public String text;

    /**
     * This has no default, so an unset status is stored as null.
     */
    @DatabaseField
    public Integer status;
    //未读数
    @DatabaseField
    public Integer UnReadCount = 0;
    @DatabaseField
    public Long createTime = 0l;
    @DatabaseField
    public Integer messageType = 0;

}
