/*
 * Handles a chat message classified as customer-side. It marks the message read through ChatFacade
 * and sends it out on two local broadcasts. For a message not counted as the user's own, it also
 * shows a notification for text and image messages, and only logs audio, location, video and file
 * messages. Ownership depends on the stored chat ID and on whether the app is in operator mode.
 */
package com.obvanor.tasty.im.handler.customer;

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
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.im.store.ChatFacade;
import com.obvanor.tasty.notification.ImNotifications;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppLog;

public class CustomerMessageDispatcher {

	/**
	 * 过滤和分发个人聊天消息
	 */
	public static void dispatch(AVIMTypedMessage message) {
		// In operator mode isOwnMessage is always false, so every message counts as noneOwn there.
		boolean isOwn = isOwnMessage(message); // 消息是不是自己的
		boolean noneOwn = !isOwn; // 消息是不是其它代表的

		// The third argument is false here; OperatorMessageDispatcher passes true in the same
		// position.
		ChatFacade.markRead(message, noneOwn, false);

		// Both broadcasts carry the message under the "message" extra. They go out for every
		// message, whether it is own or not.
		TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_MESSAGE").putExtra("message", message));
		TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH").putExtra("message", message));

		// 在通知栏提示显示消息。如果用户正在对应的Activity则不用通知
		if (noneOwn && (!AppPrefs.isOnChatList(TastyApplication.getContext()) || TastyApplication.isOperatorMode()))
			switch (AVIMReservedMessageType.getAVIMReservedMessageType(message.getMessageType())) {
				// The notification step runs only for messages that are not own, and only when the
				// chat list is not showing or the app is in operator mode. For example, in
				// operator mode with the chat list open, a message still notifies. The false flag
				// is the counterpart of the true flag the operator dispatcher passes.
				case TextMessageType:
					ImNotifications.notifyTextMessage(TastyApplication.getContext(), (AVIMTextMessage) message, false);
					break;
				case ImageMessageType:
					ImNotifications.notifyImageMessage(TastyApplication.getContext(), (AVIMImageMessage) message, false);
					break;
				case AudioMessageType:
					// Audio, location, video and file messages are only logged with their details;
					// no notification is shown for them.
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
				// Types outside the reserved set are neither notified nor logged.
				default:
					break;
			}
	}

	/**
	 * 是不是自己的消息。true是当前服务对应的用户的消息，否则是当前服务对应的用户的代表的消息。
	 */
	private static boolean isOwnMessage(AVIMTypedMessage message) {
		// Returns true only when the message's peer ID equals the stored chat ID and the app is
		// not in operator mode. For example, with stored ID 42 and peer 42 in customer mode it
		// returns true; with the same IDs in operator mode it returns false.
		long chatId = AppPrefs.getChatId(TastyApplication.getContext());
		return ImMessageHelper.getPeerId(message) == chatId && !TastyApplication.isOperatorMode();
	}
}
