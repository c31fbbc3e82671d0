// Stand-in for the LeanCloud IM message base: ids, sender, timestamp and a content map. It is
// Parcelable so that it can travel in an Intent; the in-process server hands each receiver a
// parcelled copy.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AVIMMessage implements Parcelable {
    String conversationId;
    String from;
    String messageId;
    long timestamp;
    /**
     * Content is a map here, with no getContent or setContent; the SDK's AVIMMessage keeps its
     * content as a JSON string behind those two methods.
     */
    protected final HashMap<String, Object> content = new HashMap<>();

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
        dest.writeMap(content);
    }

    AVIMMessage copy() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            return CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    public static final Creator<AVIMMessage> CREATOR = new Creator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel in) {
            AVIMMessage m;
            try {
                Constructor<?> c = Class.forName(in.readString(), true, AVIMMessage.class.getClassLoader()).getDeclaredConstructor();
                c.setAccessible(true);
                m = (AVIMMessage) c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            m.conversationId = in.readString();
            m.from = in.readString();
            m.messageId = in.readString();
            m.timestamp = in.readLong();
            in.readMap(m.content, AVIMMessage.class.getClassLoader());
            return m;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };
}
