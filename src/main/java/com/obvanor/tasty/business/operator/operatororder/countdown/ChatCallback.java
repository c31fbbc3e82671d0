/*
 * Receives the signal to open chat, with a user id and either a cached conversation or a fetched
 * name and avatar.
 */
package com.obvanor.tasty.business.operator.operatororder.countdown;

import com.obvanor.tasty.db.ConversationAssistB;

public interface ChatCallback {


    /**
     * 回调，告知准备好可以开始聊天页面
     *
     * @param userId
     */
    public void onChatReady(long userId, ConversationAssistB assist, String name, String avatar);
}
