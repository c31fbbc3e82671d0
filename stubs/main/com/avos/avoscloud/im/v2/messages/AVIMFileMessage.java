// Stand-in for the LeanCloud IM file message (type -6), also the base of the image, audio and
// video messages: a local file, whose URL the in-process server sets when the message is sent.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AVIMFileMessage extends AVIMTypedMessage {
    AVIMFileMessage(int type) {
        super(type);
    }

    AVIMFileMessage(int type, String localPath) throws IOException {
        super(type);
        File file = new File(localPath);
        if (!file.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        content.put("path", localPath);
        content.put("size", file.length());
    }

    AVIMFileMessage() {
        this(-6);
    }

    public AVIMFileMessage(String localPath) throws IOException {
        this(-6, localPath);
    }

    public String getLocalFilePath() {
        return (String) content.get("path");
    }

    public String getFileUrl() {
        return (String) content.get("url");
    }

    public long getSize() {
        Object size = content.get("size");
        return size == null ? 0 : ((Number) size).longValue();
    }

    double number(String key) {
        Object value = content.get(key);
        return value == null ? 0 : ((Number) value).doubleValue();
    }
}
