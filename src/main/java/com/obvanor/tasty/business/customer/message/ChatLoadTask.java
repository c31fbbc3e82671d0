package com.obvanor.tasty.business.customer.message;

import android.os.AsyncTask;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.db.ChatDao;

import java.util.List;

/**
 * Loads the current user's chats on a background thread and hands them to the activity's adapter
 * on the main thread.
 */
class ChatLoadTask extends AsyncTask<Void, Void, List<Chat>> {

    /**
     * Strong reference: the activity stays reachable until the task finishes.
     */
    final MessageActivity activity;

    ChatLoadTask(final MessageActivity activity) {
        super();
        this.activity = activity;
    }

    protected List<Chat> loadChats(final Void... voids) {
        // Chats are keyed by the user id rendered as a decimal string.
        return ChatDao.loadChats(Long.toString(TastyApplication.getLoginUserId()));
    }

    protected void showChats(final List<Chat> chats){
        super.onPostExecute(chats);
        // Runs on the main thread because it is only reached from onPostExecute.
        activity.adapter.setChats(chats);
    }

    @Override
    protected List<Chat> doInBackground(final Void... voids) {
        return loadChats(voids);
    }

    @Override
    protected void onPostExecute(final List<Chat> chats) {
        showChats(chats);
    }
}
