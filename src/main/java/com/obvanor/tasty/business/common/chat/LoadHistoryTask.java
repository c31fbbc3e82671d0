/*
 * Loads the stored message history for one chat off the main thread and hands it to the
 * ChatActivity that started it, writing straight into that activity's adapter and layout manager.
 */
package com.obvanor.tasty.business.common.chat;

import android.os.AsyncTask;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.model.ChatMessage;
import com.obvanor.tasty.im.store.ChatFacade;

import java.util.ArrayList;

class LoadHistoryTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {

    final ChatActivity activity;
    private long chatId;
    private long storeId;

    public LoadHistoryTask(ChatActivity activity, long chatId, long storeId) {
        this.activity = activity;
        this.chatId = chatId;
        this.storeId = storeId;
    }

    @Override
    protected ArrayList<ChatMessage> doInBackground(Void... params) {
        return ChatFacade.getConversations(TastyApplication.getLoginUserId(), chatId, storeId);
    }

    @Override
    protected void onPostExecute(ArrayList<ChatMessage> list) {
        super.onPostExecute(list);
        activity.chatAdapter.addMessages(list);
        activity.layoutManager.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
    }
}
