/*
 * Flattens a stored conversation row, of either the ConversationB or the ConversationC type, into
 * one read-only message for the chat list. Both constructors copy the same fields and remap the
 * stored status, so a change to one must be mirrored in the other. A null row leaves id -1, status
 * 0 and every other field at its Java default. No equals is defined, so ChatAdapter matches these
 * only by instance.
 */
package com.obvanor.tasty.business.common.chat.model;

import com.obvanor.tasty.db.ConversationB;
import com.obvanor.tasty.db.ConversationC;

public class ChatMessage {
    private int status;
    private int id;
    private int messageType;
    private String formId;
    private long createTime;
    private String text;
    private String ref;
    private String url;
    private int height;
    private int width;
    private String conversationId;
    private String messageId;

    public ChatMessage(ConversationB item) {
        status = 0;
        // -1 remains as the id when the row is null.
        id = -1;
        if (item != null) {
            this.id = item.id;
            // stored status 0 stays 0, 1 becomes 2, anything else becomes 1
            if (item.status == 0) {
                this.status = 0;
            } else if (item.status == 1) {
                this.status = 2;
            } else {
                this.status = 1;
            }
            this.messageType = item.messageType;
            // ChatAdapter parses formId as a long and compares it with the app's IM id to choose
            // the right-side layout, and a null formId means the left side.
            this.formId = item.formId;
            this.conversationId = item.conversationId;
            this.messageId = item.messageId;
            // ChatAdapter compares createTime with live message timestamps in milliseconds for its
            // ten-minute time headers.
            this.createTime = item.createTime;
            this.text = item.text;
            this.ref = item.ref;
            this.url = item.url;
            this.height = item.height;
            this.width = item.width;
        }
    }

    public ChatMessage(ConversationC item) {
        status = 0;
        id = -1;
        if (item != null) {
            this.id = item.id;
            // stored status 0 stays 0, 1 becomes 2, anything else becomes 1
            if (item.status == 0) {
                this.status = 0;
            } else if (item.status == 1) {
                this.status = 2;
            } else {
                this.status = 1;
            }
            this.messageType = item.messageType;
            this.formId = item.formId;
            this.conversationId = item.conversationId;
            this.messageId = item.messageId;
            this.createTime = item.createTime;
            this.text = item.text;
            this.ref = item.ref;
            this.url = item.url;
            this.height = item.height;
            this.width = item.width;
        }
    }

    public int getStatus() {
        return status;
    }


    public int getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getFormId() {
        return formId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getText() {
        return text;
    }

    public String getRef() {
        return ref;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
