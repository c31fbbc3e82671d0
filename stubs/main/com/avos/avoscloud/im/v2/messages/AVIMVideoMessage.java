// Stand-in for the LeanCloud IM video message (type -4), made from a local file.
package com.avos.avoscloud.im.v2.messages;

import java.io.IOException;

public class AVIMVideoMessage extends AVIMFileMessage {
    AVIMVideoMessage() {
        super(-4);
    }

    public AVIMVideoMessage(String localPath) throws IOException {
        super(-4, localPath);
    }

    /** Seconds, when known. */
    public double getDuration() {
        return number("duration");
    }
}
