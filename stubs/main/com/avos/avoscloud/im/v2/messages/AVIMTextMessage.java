// Stand-in for the LeanCloud IM text message (type -1).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
    public AVIMTextMessage() {
        super(-1);
    }

    public String getText() {
        return (String) content.get("text");
    }

    public void setText(String text) {
        content.put("text", text);
    }
}
