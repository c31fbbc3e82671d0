/*
 * Callbacks a chat bubble row fires on taps: the peer's avatar, a shown picture with its source,
 * and the resend mark with the row's model.
 */
package com.obvanor.tasty.business.common.chat.view;

import android.view.View;

import com.obvanor.tasty.business.common.chat.model.PhotoSource;

/**
 * Taps in a chat bubble row: the peer's avatar, a picture, or the resend mark of a failed message
 * (chat is the row's ChatMessage or AvimMessageItem).
 */
public interface MessageClickListener {
    void onAvatarClick();

    void onImageClick(PhotoSource photo, View view);

    void onResendClick(Object chat, View view);
}
