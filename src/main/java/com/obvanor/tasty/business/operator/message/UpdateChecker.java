/*
 * Gives a one-shot unread check that needs no adapter. It shares OperatorMessageController's query
 * and the hasUnread test that the controller also runs after its own loads.
 */
package com.obvanor.tasty.business.operator.message;

import android.content.Intent;
import android.os.AsyncTask;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.db.ConversationAssistB;

import java.util.List;

/**
 * Reads the stored operator chat list off the main thread and, when a chat has unread messages,
 * broadcasts ACTION_OPERATOR_MESSAGE_UNREAD so the chat tab shows its mark.
 */
public class UpdateChecker {

    public void checkUpdate() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // A database error yields an empty list, which reads as nothing unread.
                return hasUnread(OperatorMessageController.queryConversations());
            }

            @Override
            protected void onPostExecute(Boolean unread) {
                // Only the unread case broadcasts; nothing is sent when no chat has unread
                // messages.
                if (unread) {
                    TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.utils.ACTION_OPERATOR_MESSAGE_UNREAD"));
                }
            }
        }.execute();
    }

    static boolean hasUnread(List<ConversationAssistB> conversations) {
        for (ConversationAssistB conversation : conversations) {
            // A null count is treated as read, and the first positive count ends the scan.
            if (conversation.UnReadCount != null && conversation.UnReadCount > 0) {
                return true;
            }
        }
        return false;
    }
}
