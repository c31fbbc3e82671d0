// Stand-in for the LeanCloud IM typed message: a reserved type number and the attrs map.
package com.avos.avoscloud.im.v2;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
    private final int messageType;

    protected AVIMTypedMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getAttrs() {
        return (Map<String, Object>) content.get("attrs");
    }

    public void setAttrs(Map<String, Object> attrs) {
        content.put("attrs", attrs);
    }
}
