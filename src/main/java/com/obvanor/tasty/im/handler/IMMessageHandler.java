/*
 * Receives typed IM messages from the AVOS Cloud client and passes each one to the operator
 * dispatcher or the customer dispatcher, depending on its chat-relationship attribute. A message
 * is dispatched only when the receiving client is the one IMClientManager reports as current and
 * the sender is someone else. In every other case the receiving client is closed.
 */
package com.obvanor.tasty.im.handler;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.im.IMClientManager;
import com.obvanor.tasty.im.handler.customer.CustomerMessageDispatcher;
import com.obvanor.tasty.im.handler.operator.OperatorMessageDispatcher;
import com.obvanor.tasty.util.AppLog;

public class IMMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
	@Override
	public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
		if (client != null && message != null) {
			// Client IDs are handled as numeric strings; parsing to long lets them be compared
			// directly with the current client ID.
			long clientId = Long.valueOf(client.getClientId());
			try {
				if (clientId == IMClientManager.getInstance().getCurrentClientId()) {
					// Long.valueOf returns a boxed Long that is unboxed for the != test, so this
					// compares values. Messages the current user sent are ignored.
					if (Long.valueOf(message.getFrom()) != clientId) { // not from me
						// 根据消息的聊天关系区分消息属于哪个模块
						AppLog.error("IMMessageHandler", "MessageRelationship=" + ImMessageHelper.getAttr(message, "chatrelationship"));
						if (ImMessageHelper.isChatWithOthers(message))
							OperatorMessageDispatcher.dispatch(message);
						else
							CustomerMessageDispatcher.dispatch(message);
					}
				} else {
					// A message that arrives on a client other than the current one is not
					// dispatched; that client is closed instead.
					client.close(null);
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException from any call in this block closes the client, the same
				// as a client-ID mismatch.
				client.close(null);
			}
		}
	}
}
