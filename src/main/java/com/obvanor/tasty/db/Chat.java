/*
 * ORMLite entity for the chat table, one row per chat entry holding the other party, the store,
 * the latest text and counters; it implements Serializable so instances can go through Java
 * serialization.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "chat")
public class Chat implements Serializable {
    /**
     * ORMLite fills this in when the row is created, so leave it unset for new rows.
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

    @DatabaseField
    public String storeID;
    @DatabaseField
    public String storeName;
    @DatabaseField
    public String storeLogo;

    @DatabaseField
    public String text;

    @DatabaseField
    public Integer status;
    //未读数
    @DatabaseField
    public Integer UnReadCount = 0;
    /**
     * createTime and messageType start at 0, so unset values are stored as 0 rather than null,
     * unlike status.
     */
    @DatabaseField
    public Long createTime = 0l;
    @DatabaseField
    public Integer messageType = 0;

}
