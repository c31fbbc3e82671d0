package com.obvanor.tasty.business.customer.message.adapter;

import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.entity.message.MessageDto;

import java.util.List;

/**
 * Callbacks from the message list for its two kinds of row.
 */
public interface MessageListener {

    void onSystemMessagesClick(List<MessageDto> messageList);

    void onChatClick(final Chat chat);

}
