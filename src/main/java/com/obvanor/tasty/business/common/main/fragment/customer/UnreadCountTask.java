package com.obvanor.tasty.business.common.main.fragment.customer;

import android.os.AsyncTask;

import com.obvanor.tasty.im.store.ChatFacade;

/**
 * 类描述：后台获取IM未读消息数并刷新账户页的消息角标
 */
class UnreadCountTask extends AsyncTask<Void, Void, Integer> {
    /**
     * The fragment whose count and badge are updated when the task ends.
     */
    final AccountFragment owner;

    UnreadCountTask(AccountFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs on a background thread because the unread count is read off the main thread.
        return ChatFacade.getUnreadCount();
    }

    @Override
    protected void onPostExecute(Integer unreadCount) {
        super.onPostExecute(unreadCount);
        // Runs on the main thread, so the view update in updateMessageBadge is allowed here.
        owner.imUnreadCount = unreadCount;
        owner.updateMessageBadge();
    }
}
