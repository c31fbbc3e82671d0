/*
 * ORMLite entity for the conversationc table, with the same message columns and defaults as
 * ConversationB: sender and receiver ids, store, text or image URL, location, image size, status,
 * direction and unread flag. Each numeric column except id starts at 0, so an unset value is
 * stored as 0, not null.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "conversationc")
public class ConversationC implements Serializable {
    /**
     * This is public, and ORMLite sets it when the row is created.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String chatId;
    @DatabaseField
    public String conversationId;
    @DatabaseField
    public String conversationUniqueKey;

    //发送人ID
    @DatabaseField
    public String formId;
    //接收人ID
    @DatabaseField
    public String toId;



    //消息id
    @DatabaseField
    public String messageId;

    //餐馆ID
    @DatabaseField
    public String storeID;

    @DatabaseField
    public String userId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String userAvatar;


    //对话内容
    @DatabaseField
    public String text;
    //图片对话
    @DatabaseField
    public String url;
    //地理位置的时候存储经纬度
    @DatabaseField
    public Double lat = 0.0d;
    /**
     * Both coordinates stay 0.0 unless the caller sets them.
     */
    @DatabaseField
    public Double lon = 0.0d;

    @DatabaseField
    public Integer width = 0;
    @DatabaseField
    public Integer height = 0;

    @DatabaseField
    public String ref;


    //消息状态
    @DatabaseField
    public Integer status = 0;

    @DatabaseField
    public Long createTime = 0l;
    @DatabaseField
    public Integer inOut = 0;
    @DatabaseField
    public Integer unread = 0;

    @DatabaseField
    public Integer messageType = 0;
}
