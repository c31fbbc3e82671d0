/*
 * Receives one boolean per finished chat-list load, delivered on the main thread.
 */
package com.obvanor.tasty.business.operator.message;

/**
 * Told after each load of the operator chat list whether any chat has unread messages.
 */
public interface UnreadListener {
    void onUnreadStateChanged(boolean unread);
}
