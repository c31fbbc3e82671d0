package com.obvanor.tasty.business.common.chat.model;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.io.IOException;
import java.util.Map;

public class AvimMessageItem {
    private AVIMTypedMessage message;
    // 0 for received messages, 1 for sent messages
    private int direction;
    private int sendState;
    // row id of the stored message, for updating its status after sending
    private int messageId;

    protected AvimMessageItem(AVIMTypedMessage message, int direction) {
        this.message = message;
        this.direction = direction;
    }

    public static AvimMessageItem wrapReceived(AVIMTypedMessage message) {
        return new AvimMessageItem(message, 0);
    }

    /**
     * Returns null for a null item, a type other than text or image, or an image whose file cannot
     * be read. The row id is kept as the message id, and the timestamp is reset to now.
     */
    public static AvimMessageItem fromChatMessage(ChatMessage item, Map<String, Object> extraData) {
        if (item == null)
            return null;
        AVIMTypedMessage imMessage;
        switch (AVIMReservedMessageType.getAVIMReservedMessageType(item.getMessageType())) {
            case TextMessageType: {
                imMessage = new AVIMTextMessage();
                ((AVIMTextMessage) imMessage).setAttrs(extraData);
                ((AVIMTextMessage) imMessage).setText(item.getText());
            }
            break;
            case ImageMessageType: {
                try {
                    imMessage = new AVIMImageMessage(item.getRef());
                    ((AVIMImageMessage) imMessage).setAttrs(extraData);
                } catch (IOException exception) {
                    return null;
                }
            }
            break;
            default:
                imMessage = null;
        }
        if (imMessage == null)
            return null;
        imMessage.setTimestamp(System.currentTimeMillis());
        AvimMessageItem instance = new AvimMessageItem(imMessage, 1);
        instance.setMessageId(item.getId());
        return instance;
    }

    public static AvimMessageItem wrapSent(AVIMTypedMessage message) {
        return new AvimMessageItem(message, 1);
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setSendState(int state) {
        this.sendState = state;
    }

    public int getSendState() {
        return sendState;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
