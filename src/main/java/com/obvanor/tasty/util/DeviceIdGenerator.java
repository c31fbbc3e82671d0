/*
 * Builds a device UUID that is the same on each call for a given ANDROID_ID, salt and charset, and
 * random when the system has no id.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A device UUID: derived from the system's ANDROID_ID and a salt, so it comes out the same each
 * time; random where the system has no id.
 */
public class DeviceIdGenerator {

    public static String generate(Context context, String charset, String salt) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty ANDROID_ID gives a new random UUID on every call.
        if (androidId == null || androidId.length() == 0) {
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes builds a version 3 UUID from the MD5 of the id followed by the salt,
        // so the same inputs always give the same string.
        return UUID.nameUUIDFromBytes((androidId + salt).getBytes(Charset.forName(charset))).toString();
    }
}
