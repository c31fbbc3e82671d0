/*
 * Receives the result of one send started by ChatActivity and records it both on the shown item
 * and, through ChatFacade, on the stored copy. It reads and writes the activity's conversationId,
 * ids and adapter directly.
 */
package com.obvanor.tasty.business.common.chat;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.model.AvimMessageItem;
import com.obvanor.tasty.im.IMClientManager;
import com.obvanor.tasty.im.store.ChatFacade;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;

class SendCallback extends AVIMConversationCallback {

    final ChatActivity activity;
    private AvimMessageItem chatMessage;

    public SendCallback(ChatActivity activity, AvimMessageItem chatMessage) {
        this.activity = activity;
        this.chatMessage = chatMessage;
    }

    @Override
    public void done(AVIMException e) {
        // On success the state becomes 0. A new chat takes its conversation id from
        // IMClientManager so later saves use it. Only non-text items are refreshed here.
        if (e == null) {
            chatMessage.setSendState(0);
            if (activity.conversationId == null) {
                activity.conversationId = IMClientManager.getInstance().getConversationId();
            }
            ChatFacade.updateMessageStatus(chatMessage.getMessageId(), chatMessage.getMessage(), activity.conversationId, activity.chatId, activity.storeId, 0);
            if (!(chatMessage.getMessage() instanceof AVIMTextMessage)) {
                activity.chatAdapter.refreshItem(chatMessage);
            }
        } else {
            // On failure the state becomes 2, the stored status becomes 1, and the item is
            // refreshed.
            chatMessage.setSendState(2);
            ChatFacade.updateMessageStatus(chatMessage.getMessageId(), chatMessage.getMessage(), activity.conversationId, activity.chatId, activity.storeId, 1);
            activity.chatAdapter.refreshItem(chatMessage);
            // For error code 4401 in operator mode, a dialog with the has_move_out text is shown;
            // confirming runs the activity's back handling, which saves the draft and leaves.
            if (e.getCode() == 4401 && TastyApplication.isOperatorMode()) {
                new CommonDialog(activity, activity.getString(R.string.has_move_out), 2, true, new CommonDialogListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {

                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        activity.onBackPressed();
                    }
                }).show();
            }
            AppLog.debugIfEnabled("ChatActivity", e.getCode() + e.getMessage());
        }
    }
}
