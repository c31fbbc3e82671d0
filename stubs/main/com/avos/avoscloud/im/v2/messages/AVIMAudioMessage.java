// Stand-in for the LeanCloud IM audio message (type -3), made from a local file.
package com.avos.avoscloud.im.v2.messages;

import java.io.IOException;

public class AVIMAudioMessage extends AVIMFileMessage {
    AVIMAudioMessage() {
        super(-3);
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(-3, localPath);
    }

    /** Seconds, when known. */
    public double getDuration() {
        return number("duration");
    }
}
