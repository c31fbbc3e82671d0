/*
 * Rebuilds PushMessage objects from a Parcel through its protected constructor and creates typed
 * arrays. PushMessage exposes it as CREATOR.
 */
package com.obvanor.tasty.push.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息序列化Parecelable
 */
final class PushMessageCreator implements Parcelable.Creator<PushMessage> {
    @Override
    public PushMessage createFromParcel(Parcel in) {
        return new PushMessage(in);
    }

    @Override
    public PushMessage[] newArray(int size) {
        return new PushMessage[size];
    }
}
