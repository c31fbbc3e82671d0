/*
 * Callbacks for received push custom messages and notifications, each given the parsed
 * PushMessage.
 */
package com.obvanor.tasty.push;

import android.content.Context;

import com.obvanor.tasty.push.message.PushMessage;

public interface PushListener {
	void onMessageReceived(Context context, PushMessage msg);

	void onNotificationReceived(Context context, PushMessage msg);
}
