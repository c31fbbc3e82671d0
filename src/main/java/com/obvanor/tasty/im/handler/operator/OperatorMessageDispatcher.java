/*
 * Handles a chat message classified as operator-side, mirroring the customer dispatcher. It marks
 * the message read, broadcasts it on two operator actions, and notifies or logs by message type.
 * Two things differ. Ownership is judged from the sender ID, and it can be true only in operator
 * mode. The notification gate checks that the app is not in operator mode instead of that it is.
 */
package com.obvanor.tasty.im.handler.operator;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.im.store.ChatFacade;
import com.obvanor.tasty.notification.ImNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppLog;

public class OperatorMessageDispatcher {

	/**
	 * 过滤和分发个人聊天消息
	 */
	public static void dispatch(AVIMTypedMessage message) {
		// Unlike the customer dispatcher, which compares the peer ID, this compares the sender
		// (getFrom) parsed as a long.
		boolean isOwnUser = isOwnUser(Long.valueOf(message.getFrom())); // 消息是不是自己的

		boolean noneOwnUser = !isOwnUser; // 消息是不是其它代表的

		// The third argument is true here and false in the customer dispatcher.
		ChatFacade.markRead(message, noneOwnUser, true);


		// The broadcasts use the operator action names and carry the message under "message". Both
		// are sent for own and non-own messages alike.
		TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_IM_OPERATOR_MESSAGE").putExtra("message", message));
		TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_IM_OPERATOR_REFRESH").putExtra("message", message));

		// 在通知栏提示显示消息。如果用户正在对应的Activity则不用通知
		if (noneOwnUser && (!AppPrefs.isOnChatList(TastyApplication.getContext()) || !TastyApplication.isOperatorMode()))
			switch (AVIMReservedMessageType.getAVIMReservedMessageType(message.getMessageType())) {
				// Notifies when the sender is not the own user and either the chat list is not
				// showing or the app is in customer mode. In customer mode isOwnUser is always
				// false, so every message there reaches this switch.
				case TextMessageType:
					ImNotifications.notifyTextMessage(TastyApplication.getContext(), (AVIMTextMessage) message, true);
					break;
				case ImageMessageType:
					ImNotifications.notifyImageMessage(TastyApplication.getContext(), (AVIMImageMessage) message, true);
					break;
				case AudioMessageType:
					// Non-text, non-image types only log their details, the same as on the
					// customer side.
					AVIMAudioMessage amm = (AVIMAudioMessage) message;
					AppLog.error("IMMessageHandler", "收到音频消息。msgId=" + message.getMessageId() + ", url=" + amm.getFileUrl() + ", duration=" + amm.getDuration());
					break;
				case LocationMessageType:
					AVIMLocationMessage alm = (AVIMLocationMessage) message;
					AppLog.error("IMMessageHandler", "收到位置消息。msgId=" + message.getMessageId() + ", latitude=" + alm.getLocation().getLatitude() + ", longitude=" + alm.getLocation().getLongitude());
					break;
				case VideoMessageType:
					AVIMVideoMessage avm = (AVIMVideoMessage) message;
					AppLog.error("IMMessageHandler", "收到视频消息。msgId=" + message.getMessageId() + ", url=" + avm.getFileUrl() + ", duration=" + avm.getDuration());
					break;
				case FileMessageType:
					AVIMFileMessage afm = (AVIMFileMessage) message;
					AppLog.error("IMMessageHandler", "收到文件消息。msgId=" + message.getMessageId() + ", url=" + afm.getFileUrl() + ", size=" + afm.getSize());
					break;
				// Unreserved types are neither notified nor logged.
				default:
					break;
			}
	}

	/**
	 * 是不是自己的消息。true是当前服务对应的用户的消息，否则是当前服务对应的用户的代表的消息。
	 */
	private static boolean isOwnUser(long fromId) {
		long chatId = AppPrefs.getChatId(TastyApplication.getContext());
		// For example, with stored chat ID 7 and sender 7 in operator mode this returns true; the
		// same IDs in customer mode return false.
		return fromId == chatId && TastyApplication.isOperatorMode();
	}
}
