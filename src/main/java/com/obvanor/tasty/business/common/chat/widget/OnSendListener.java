/*
 * Send callback of ChatInputLayout.
 */
package com.obvanor.tasty.business.common.chat.widget;

/**
 * Called with the input text, untrimmed, when the send button is pressed.
 */
public interface OnSendListener {
    void onSend(String message);
}
