package com.obvanor.tasty.business.common.main.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.operator.message.OperatorMessageController;
import com.obvanor.tasty.business.operator.message.UnreadListener;
import com.obvanor.tasty.business.operator.message.UpdateChecker;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.im.NotificationAlerter;
import com.obvanor.tasty.prefs.AppPrefs;

import java.util.Map;

/**
 * Chat tab. It tracks an unread flag that drives the tab badge through hasPendingNotice, and it
 * stores incoming operator IM messages as conversations.
 */
public class MessageFragment extends TabFragment implements UnreadListener {
    private boolean unread = false;
    private OperatorMessageController chatController;
    private UpdateChecker chatLoader = new UpdateChecker();

    private NotificationAlerter imManager;

    public static CharSequence getTitle(Context context) {
        return context.getString(R.string.chat);
    }

    public static Drawable getNormalIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_message_normal);
    }

    public static Drawable getSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_message_selected);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_message;
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        // A plain unread notice only marks the tab. A refresh broadcast also carries the message
        // itself, which is saved, and the alert sound plays only when this page is showing.
        if ("com.obvanor.tasty.utils.ACTION_OPERATOR_MESSAGE_UNREAD".equals(action)) {
            applyUnread(true);
        } else if ("com.obvanor.tasty.action.ACTION_IM_OPERATOR_REFRESH".equals(action)) {
            applyUnread(true);
            AVIMTypedMessage message = intent.getParcelableExtra("message");
            saveMessage(message);
            if (isShowingPage()) {
                imManager.playAlert();
            }
        }
    }

    /**
     * Builds a conversation row that starts with one unread message, status 0, and the message's
     * sender as both fromId and chatId.
     */
    private void saveMessage(AVIMTypedMessage message) {
        final ConversationAssistB conversation = new ConversationAssistB();
        // Appending "" turns imId into a string; a null login dto would throw here.
        conversation.IMID = TastyApplication.getLoginDto().imId + "";
        conversation.fromId = message.getFrom();
        conversation.chatId = message.getFrom();
        conversation.conversationId = message.getConversationId();
        conversation.storeID = Long.toString(TastyApplication.getOperatorStoreId());
        conversation.userId = Long.toString(TastyApplication.getLoginUserId());
        conversation.UnReadCount = 1;
        conversation.status = 0;
        // This repeats the userId assignment made a few lines above and writes the same value.
        conversation.userId = Long.toString(TastyApplication.getLoginUserId());
        conversation.createTime = message.getTimestamp();

        // Only text and image messages fill in the user name, avatar and type. For any other type
        // the row is still saved, but those fields stay unset.
        AVIMReservedMessageType messageType = AVIMReservedMessageType
                .getAVIMReservedMessageType(message.getMessageType());
        switch (messageType) {
            case TextMessageType:
                AVIMTextMessage mes = (AVIMTextMessage) message;
                Map<String, Object> st = mes.getAttrs();
                Object uName = st.get("userName");
                Object uAvatar = st.get("userAvatar");

                // The attrs must contain userName and userAvatar; if either is missing, toString
                // throws a NullPointerException.
                conversation.userName = uName.toString();
                conversation.userAvatar = uAvatar.toString();
                conversation.messageType = mes.getMessageType();
                conversation.text = mes.getText();
                break;
            case ImageMessageType:
                AVIMImageMessage imgMessage = (AVIMImageMessage) message;
                Map<String, Object> st1 = imgMessage.getAttrs();
                Object uName1 = st1.get("userName");
                Object uAvatar1 = st1.get("userAvatar");

                conversation.userName = uName1.toString();
                conversation.userAvatar = uAvatar1.toString();
                conversation.messageType = imgMessage.getMessageType();
                // Image messages keep no text, so the row's text stays unset.
                break;
        }
        // The conversation is saved even when the switch matched no case.
        chatController.updateConversation(conversation);
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        super.addCustomActions(filter);
        filter.addAction("com.obvanor.tasty.action.ACTION_IM_OPERATOR_REFRESH");
        filter.addAction("com.obvanor.tasty.utils.ACTION_OPERATOR_MESSAGE_UNREAD");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        chatController = new OperatorMessageController(getView(), getActivity());
        chatController.applyFilter(TastyApplication.getImgServer(0));
        chatController.setListener(this);
        imManager = new NotificationAlerter(getContext());
    }

    @Override
    public void onUnreadStateChanged(boolean unread) {
        applyUnread(unread);
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        // Records whether the chat list is the visible page so that message handling elsewhere can
        // check it.
        AppPrefs.setOnChatList(getContext(), isCurrentPage());
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        chatController.loadData();
    }

    @Override
    protected void onPageActivated() {
        super.onPageActivated();
        sendClearNotification();
    }

    @Override
    public boolean hasPendingNotice() {
        return unread;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imManager.release();
    }

    @Override
    public void onResume() {
        // The flag is written before super.onResume, so it is already set when the resume
        // callbacks run; onPause always clears it before super.onPause.
        AppPrefs.setOnChatList(getContext(), isCurrentPage());
        super.onResume();
        reloadChats();
        // Shown notifications of type 1 are cleared only when this tab is the current page at
        // resume time. onPageActivated clears them when the user switches to the tab.
        if (isCurrentPage()) {
            sendClearNotification();
        }
        chatLoader.checkUpdate();
    }


    private void reloadChats() {
        chatController.loadData();
    }

    @Override
    public void onPause() {
        AppPrefs.setOnChatList(getContext(), false);
        super.onPause();
    }

    private void sendClearNotification() {
        // This uses a global broadcast through the activity, not the local manager, and
        // getActivity() must not be null when it runs.
        Intent intent = new Intent("com.obvanor.tasty.action.ACTION_CLEAR_ALL_IM_NOTIFICATION").putExtra("message_type", 1);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The tab-invalidate action is sent only when the flag actually changes, so repeated unread
     * events do not redraw the tabs each time.
     */
    private void applyUnread(boolean unread) {
        if (this.unread != unread) {
            this.unread = unread;
            sendAction("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB");
        }
    }
}
