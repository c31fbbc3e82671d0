/*
 * Receives JPush broadcasts and the app's own push actions. It parses each extras bundle into a
 * PushMessage with the parser that matches the action, then hands it to a PushMessageManager. The
 * clear-all action cancels notifications without reading extras. Every other action needs a
 * non-null bundle, and unrecognized actions are only logged.
 */
package com.obvanor.tasty.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.push.message.PushMessage;
import com.obvanor.tasty.util.AppLog;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Every parsed message from this receiver instance goes to this single manager.
	 */
	private PushMessageManager pushDispatcher = new PushMessageManager();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if ("com.obvanor.tasty.action.ACTION_CLEAR_ALL_PUSH_NOTIFICATION".equals(action)) { // 用户点击一键清除通知栏按钮
			PushNotifications.cancelAll(context);
		} else // 接收到推送或通过点击打开通知
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				AppLog.error("PushReceiver", PushMessage.bundleToString(bundle));

				// A new JPush registration ID is passed on to registerPushChannel.
				if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) { // 收到注册ID
					String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
					TastyApplication.registerPushChannel(regId);
				} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) { // 收到通知
					// Received notifications, custom messages and opened notifications each use a
					// different parse method before reaching the manager.
					PushMessage msg = new PushMessage();
					msg.parseNotification(bundle);
					pushDispatcher.onNotificationReceived(context, msg);
				} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) { // 收到自定义消息
					PushMessage msg = new PushMessage();
					msg.parseMessage(bundle);
					pushDispatcher.dispatch(context, msg);
				} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) { // 用户点击打开了通知
					PushMessage msg = new PushMessage();
					msg.parseNotificationWithType(bundle);
					pushDispatcher.onNotificationOpened(context, msg);
				} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) { // 后台返回富媒体推送状态
					// Rich-push status goes on as the raw bundle, without building a PushMessage.
					pushDispatcher.onRichPushCallback(bundle);
				} else if ("com.obvanor.tasty.action.ACTION_PUSH_NOTIFICATION_OPENED".equals(action)) { // 用户点了推送通知，转发一次
					// The app's own opened action already carries a parceled PushMessage under
					// "message"; a missing one is ignored.
					PushMessage msg = bundle.getParcelable("message");
					if (msg != null)
						pushDispatcher.onNotificationClick(context, msg);
				}
			}
		}
	}
}
