// Stand-in for the LeanCloud IM image message (type -2), made from a local file.
package com.avos.avoscloud.im.v2.messages;

import java.io.IOException;

/**
 * No getWidth or getHeight here; the SDK's image message also gives the picture's width and
 * height.
 */
public class AVIMImageMessage extends AVIMFileMessage {
    AVIMImageMessage() {
        super(-2);
    }

    public AVIMImageMessage(String localPath) throws IOException {
        super(-2, localPath);
    }
}
