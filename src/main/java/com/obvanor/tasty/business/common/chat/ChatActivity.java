/*
 * Runs one chat screen between a customer and a store, behaving differently in operator mode and
 * customer mode as reported by TastyApplication. Stored history arrives through LoadHistoryTask.
 * New text and picture messages are saved through ChatFacade, shown in the adapter at once, and
 * sent via IMClientManager with a SendCallback that later records their outcome. Incoming messages
 * arrive as broadcasts and are appended only when they belong to this peer. Pressing back past the
 * input panel saves or clears the draft and stops the order bar countdown.
 */
package com.obvanor.tasty.business.common.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.adapter.ChatAdapter;
import com.obvanor.tasty.business.common.chat.dialog.PhotoDialog;
import com.obvanor.tasty.business.common.chat.dialog.ResendDialog;
import com.obvanor.tasty.business.common.chat.dialog.ResendListener;
import com.obvanor.tasty.business.common.chat.model.AvimMessageItem;
import com.obvanor.tasty.business.common.chat.model.ChatMessage;
import com.obvanor.tasty.business.common.chat.model.PhotoSource;
import com.obvanor.tasty.business.common.chat.view.MessageClickListener;
import com.obvanor.tasty.business.common.chat.widget.ChatInputLayout;
import com.obvanor.tasty.business.common.chat.widget.OnSendListener;
import com.obvanor.tasty.business.common.chat.widget.OrderBarListener;
import com.obvanor.tasty.business.common.chat.widget.OrderBarManager;
import com.obvanor.tasty.business.common.selectpicture.SelectPictureActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.entity.im.IMOrderDto;
import com.obvanor.tasty.entity.im.IMStoreDto;
import com.obvanor.tasty.entity.im.IMUserDto;
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.im.IMClientManager;
import com.obvanor.tasty.im.NotificationAlerter;
import com.obvanor.tasty.im.store.ChatFacade;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.inputpane.PanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener,
        View.OnTouchListener, ResendListener, MessageClickListener, OnSendListener, OrderBarListener, TaskListener,
        Runnable {

    ChatActivity self = this;

    private RecyclerView messageList;
    LinearLayoutManager layoutManager;
    /**
     * Created with the instance, so it already exists when onCreate starts the history task;
     * LoadHistoryTask and SendCallback reach it directly.
     */
    ChatAdapter chatAdapter = new ChatAdapter(self);
    private OrderBarManager orderBar;
    private OrderBarDecoration orderBarDecoration;

    /**
     * Package-visible so LoadHistoryTask and SendCallback can read them; SendCallback also fills
     * conversationId after the first successful send when it is still null.
     */
    long chatId;
    long storeId;
    private long orderId;
    String conversationId;
    private String userAvatar;
    private String storeAvatar;
    private String conversationName;
    private String userName;
    private String storeName;

    private File cameraFile;
    /**
     * Reused buffer that FileHelper.decodeImageBounds fills with width and height in
     * createChatMessage.
     */
    private final int[] pictureSize = new int[2];
    private NotificationAlerter chatSession;
    private ResendDialog messageActionDialog;
    private PhotoDialog messageMenuDialog;
    private ChatInputLayout inputLayout;
    /**
     * When true, tapping an order in the bar just goes back instead of opening the order detail
     * screen.
     */
    private boolean closeWhenClickOrderBar = false;

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_IM_OPERATOR_MESSAGE".equals(action)
                || "com.obvanor.tasty.action.ACTION_IM_CUSTOMER_MESSAGE".equals(action)) {
            AVIMTypedMessage typedMessage = intent.getParcelableExtra("message");
            if (ImMessageHelper.isChatWithOthers(typedMessage) == TastyApplication.isOperatorMode()) {
                if (TastyApplication.isOperatorMode()) {
                    if (chatId == Long.valueOf(typedMessage.getFrom())) {
                        conversationId = typedMessage.getConversationId();
                        appendMessage(typedMessage);
                        chatSession.playAlert();
                    }
                } else {
                    if (storeId == ImMessageHelper.getPeerId(typedMessage)) {
                        // In customer mode chatId is replaced by the sender id of the incoming
                        // message, so later sends, drafts and the conversation use it.
                        chatId = Long.valueOf(typedMessage.getFrom());
                        conversationId = typedMessage.getConversationId();
                        appendMessage(typedMessage);
                        chatSession.playAlert();
                    }
                }
            }
        } else if ("com.obvanor.tasty.action.ACTION_IM_REFRESH_ORDER_BAR".equals(action)){
            orderBar.loadOrders();
        }
    }

    /**
     * Updates the left avatar from the message attrs and adds the received item. The list follows
     * the new message only if the end was already in view, so someone reading older messages is
     * not pulled down.
     */
    private void appendMessage(AVIMTypedMessage typedMessage) {
        if (TastyApplication.isOperatorMode()) {
            chatAdapter.setLeftName(ImMessageHelper.getAttr(typedMessage, "userAvatar"));
        } else {
            chatAdapter.setLeftName(ImMessageHelper.getAttr(typedMessage, "storeAvatar"));
        }
        // Checked before addItem, because after the add the new last position would not be visible
        // yet.
        boolean isReachLastMessage = isLastItemVisible();
        AvimMessageItem item = AvimMessageItem.wrapReceived(typedMessage);
        chatAdapter.addItem(item);
        if (isReachLastMessage) {
            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        if (TastyApplication.isOperatorMode()) {
            intentFilter.addAction("com.obvanor.tasty.action.ACTION_IM_OPERATOR_MESSAGE");
        } else {
            intentFilter.addAction("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_MESSAGE");
        }
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_IM_REFRESH_ORDER_BAR");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing chat_id reads as 0 and ends the screen.
        chatId = getIntent().getLongExtra("chat_id", 0L);
        if (chatId == 0) {
            finish();
        }
        // store_id defaults to the operator's own store.
        storeId = getIntent().getLongExtra("store_id", TastyApplication.getOperatorStoreId());
        conversationId = getIntent().getStringExtra("conversation_id");
        // An empty conversation id becomes null, which is what SendCallback checks before taking
        // the id from IMClientManager.
        if (StringUtils.isEmpty(conversationId)) {
            conversationId = null;
        }
        new LoadHistoryTask(this, chatId, storeId).execute();
        conversationName = getIntent().getStringExtra("conversation_name");
        chatAdapter.setLeftName(getIntent().getStringExtra("chat_avatar"));
        orderId = getIntent().getLongExtra("order_id", 0);
        closeWhenClickOrderBar = getIntent().getBooleanExtra("close_when_click_order_bar", false);

        super.onCreate(savedInstanceState);

        userName = AppPrefs.getUserName(self);
        userAvatar = AppPrefs.getUserAvatar(self);
        storeName = AppPrefs.getStoreName(self);

        // Name and avatar come from AppPrefs. If none is cached, an ApiTask tagged "info" fetches
        // them and onSuccess stores them. onNetConnected repeats the same checks.
        if (userName == null) {
            new ApiTask(self).execute(RequestFactory.getUserByImid(TastyApplication.getImId()).setTag("info"));
        }

        // storeAvatar has not been set yet at this point, so in operator mode the "logo" request
        // runs on every create.
        if (storeAvatar == null && TastyApplication.isOperatorMode()) {
            new ApiTask(self).execute(RequestFactory.getCsId(TastyApplication.getOperatorStoreId()).setTag("logo"));
        }

        // The right side is this device's side: the store avatar for operators (null until the
        // "logo" reply) and the user avatar for customers.
        if (TastyApplication.isOperatorMode()) {
            chatAdapter.setRightName(storeAvatar);
        } else {
            chatAdapter.setRightName(userAvatar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the alert player created in initContent.
        chatSession.release();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        // Restores the camera target saved in onSaveInstanceState, so a photo taken while the
        // activity was recreated can still be sent from onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }

        setupToolbar(R.id.chat_toolbar);


        inputLayout = (ChatInputLayout) findViewById(R.id.chat_cil_input);
        messageList = (RecyclerView) findViewById(R.id.chat_rv_chat);
        TextView who = (TextView) findViewById(R.id.chat_tv_who);

        chatSession = new NotificationAlerter(self);
        layoutManager = new LinearLayoutManager(self);
        orderBarDecoration = new OrderBarDecoration(this);
        messageList.setLayoutManager(layoutManager);
        messageList.setOnTouchListener(self);
        messageList.addOnLayoutChangeListener(self);
        messageList.setAdapter(chatAdapter);
        // The decoration only adds space above the first item while the order bar is shown; see
        // onOrderBarVisibilityChange.
        messageList.addItemDecoration(orderBarDecoration);

        inputLayout.setPanelRoot((PanelLayout) findViewById(R.id.chat_panel_root));
        inputLayout.setOnChatListener(self);

        findViewById(R.id.chat_btn_picture).setOnClickListener(self);
        findViewById(R.id.chat_btn_takephoto).setOnClickListener(self);

        who.setText(conversationName);

        // Prefills the input with the draft stored for this chat and login user; onBackPressed
        // writes or clears it.
        inputLayout.setText(ChatFacade.getDraft(chatId, TastyApplication.getLoginUserId()));

        orderBar = new OrderBarManager(findViewById(R.id.chat_llyt_order), chatId, orderId, self);
    }

    @Override
    public void onOrderBarVisibilityChange(boolean shown) {
        orderBarDecoration.setShowOrderBar(shown);
        messageList.invalidateItemDecorations();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Only operators load the order bar here; onNetConnected calls ensureLoaded again after
        // reconnecting.
        super.afterCreate(savedInstanceState);
        if (TastyApplication.isOperatorMode()) {
            orderBar.ensureLoaded();
        }
    }

    @Override
    public void onAvatarClick() {
        // Only customers can open the store's mini blog from an avatar; for operators the tap does
        // nothing.
        if (!TastyApplication.isOperatorMode()) {
            // go to mini blog
            Intent intent = new Intent(self, MiniBlogActivity.class);
            intent.putExtra("shop_id", storeId);
            intent.putExtra("chat_finish", true);
            startActivity(intent);
        }
    }

    @Override
    public void onImageClick(PhotoSource photo, View view) {
        // The dialog is created on the first image tap and reused for later ones.
        if (messageMenuDialog == null) {
            messageMenuDialog = new PhotoDialog(self);
        }
        messageMenuDialog.showPhoto(photo);
        messageMenuDialog.show();
    }

    @Override
    public void onResendClick(Object chat, View view) {
        // Created once; target and anchor view are reset on each tap so the dialog acts on the
        // message just tapped.
        if (messageActionDialog == null) {
            messageActionDialog = new ResendDialog(self);
            messageActionDialog.setListener(self);
        }
        messageActionDialog.setTarget(chat);
        messageActionDialog.setView(view);
        messageActionDialog.show();
    }

    @Override
    public void onOrderClick(IMOrderDto dto) {
        // Otherwise the order's number, status and timing fields are copied into OrderDetailParams
        // and the detail screen is started with request code 7.
        if (closeWhenClickOrderBar) {
            onBackPressed();
        } else {
            OrderDetailParams params = new OrderDetailParams();
            params.setOrderNo(dto.orderNo)
                    .setStatus(dto.status)
                    .setRemainTime(dto.remainTime)
                    .setDeliveryTime(dto.deliveryTime)
                    .setCreateTime(dto.createTime)
                    .setStoreConfirmTime(dto.storeConfirmTime)
                    .setTimeOut(dto.timeOut);

            OperatorDetailActivity.start(this,params,7);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
        }
    }

    // Resend message if failed

    @Override
    public void onResendCancel(Object chat, View view) {
        view.setClickable(true);
    }

    @Override
    public void onResend(Object chat, View view) {
        if (chat == null) {
            return;
        }
        AvimMessageItem item = null;
        if (chat instanceof AvimMessageItem) {
            item = (AvimMessageItem) chat;
            // Send state 1 marks the item as in progress; SendCallback sets 0 on success and 2 on
            // failure.
            item.setSendState(1);
            // The in-memory item has no stored id at hand, so -1 is passed; a history item passes
            // its own id below.
            ChatFacade.updateMessageStatus(-1, item.getMessage(), conversationId, chatId, storeId, 2);
            IMClientManager.getInstance().sendTextMessage(conversationId, chatId, storeId, conversationName, item.getMessage(), new SendCallback(this, item));
            chatAdapter.replaceItem(item);
        } else if (chat instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) chat;
            // Rebuilt with fresh attrs; null means the message could not be recreated, and the
            // screen shows a picture read error.
            item = AvimMessageItem.fromChatMessage(chatMessage, buildMessageAttrs());
            if (item == null) {
                Toast.makeText(self, R.string.read_picture_error, Toast.LENGTH_SHORT).show();
                return;
            }
            ChatFacade.updateMessageStatus(chatMessage.getId(), item.getMessage(), conversationId, chatId, storeId, 2);
            IMClientManager.getInstance().sendTextMessage(conversationId, chatId, storeId, conversationName, item.getMessage(), new SendCallback(this, item));
            chatAdapter.updateMessage(chatMessage, item);
        }
        if (item != null) {
            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }

    }

    @Override
    public void onSend(String message) {
        if (message.trim().length() == 0) {
            Toast.makeText(self, R.string.chat_error_send_empty_message, Toast.LENGTH_SHORT).show();
        } else {
            AVIMTextMessage typedMessage = new AVIMTextMessage();
            typedMessage.setAttrs(buildMessageAttrs());
            typedMessage.setTimestamp(System.currentTimeMillis());
            typedMessage.setText(message);
            AvimMessageItem item = createChatMessage(typedMessage);
            chatAdapter.addItem(item);
            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private AvimMessageItem createChatMessage(AVIMTypedMessage typedMessage) {
        // Shared by text and picture sends. Width and height stay 0 for text messages or when the
        // image bounds cannot be decoded.
        int w = 0, h = 0;
        if ((typedMessage instanceof AVIMImageMessage) && FileHelper.decodeImageBounds(((AVIMImageMessage) typedMessage).getLocalFilePath(), pictureSize)) {
            w = pictureSize[0];
            h = pictureSize[1];
        }
        AvimMessageItem item = AvimMessageItem.wrapSent(typedMessage);
        // Saving comes before sending, so the stored id is on the item before SendCallback can
        // need it for its status update.
        int message_id = ChatFacade.saveMessage(typedMessage, chatId, storeId, conversationId, conversationName, chatAdapter.getLeftName(), w, h);
        item.setMessageId(message_id);
        IMClientManager.getInstance().sendTextMessage(conversationId, chatId, storeId, conversationName, typedMessage, new SendCallback(this, item));
        return item;
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        Toast.makeText(self, R.string.user_is_logout, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onNetConnected() {
        super.onNetConnected();

        if (userName == null) {
            new ApiTask(self).execute(RequestFactory.getUserByImid(TastyApplication.getImId()).setTag("info"));
        }

        if (storeAvatar == null && TastyApplication.isOperatorMode()) {
            new ApiTask(self).execute(RequestFactory.getCsId(TastyApplication.getOperatorStoreId()).setTag("logo"));
        }

        if (TastyApplication.isOperatorMode()) {
            orderBar.ensureLoaded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the picture picker, which returns a path in pic_path. Request 2 is the
        // camera, which writes into cameraFile, so the file must exist for a photo to be sent.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("pic_path");
            sendPicture(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK && cameraFile.exists()) {
            sendPicture(cameraFile.getPath());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation while the camera app is in front.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getPath());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the newest message once the window is attached.
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_btn_picture: {
                Intent intent = new Intent(self, SelectPictureActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.chat_btn_takephoto:
                // The file is created first and its Uri is passed as EXTRA_OUTPUT, so the camera
                // writes the full image there for onActivityResult to read.
                cameraFile = FileHelper.createImageFile(self);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));//设置图像的名称
                startActivityForResult(intent, 2);
                break;
        }
    }

    private void sendPicture(String path) {
        AVIMImageMessage imageMessage;
        // Building the image message reads the file. An IOException is reported with a toast and
        // nothing is saved or sent.
        try {
            imageMessage = new AVIMImageMessage(path);
        } catch (IOException e) {
            Toast.makeText(self, R.string.read_picture_error, Toast.LENGTH_SHORT).show();
            return;
        }
        imageMessage.setAttrs(buildMessageAttrs());
        imageMessage.setTimestamp(System.currentTimeMillis());
        AvimMessageItem item = createChatMessage(imageMessage);
        chatAdapter.addItem(item);
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onBackPressed() {
        if (inputLayout.isPanelShowing()) {
            inputLayout.hidePanel();
        } else {
            inputLayout.hidePanel();
            ChatFacade.deleteConversation(chatId, storeId, TastyApplication.getLoginUserId());
            if (!StringUtils.isEmpty(inputLayout.getEditText().trim())) {
                ChatFacade.saveDraft(chatId, inputLayout.getEditText(), TastyApplication.getLoginUserId());
            } else {
                ChatFacade.clearDraft(chatId, TastyApplication.getLoginUserId());
            }
            orderBar.stopCountdown();
            super.onBackPressed();
            if (!TastyApplication.isOperatorMode()) {
                sendAction("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH");
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputLayout.hidePanel();
        return false;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // When the list's bottom edge moves, run() is posted 100 ms later to scroll to the newest
        // message once layout has settled.
        if (bottom != oldBottom) {
            getWindow().getDecorView().postDelayed(self, 100);
        }
    }

    @Override
    public void run() {
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * With an empty adapter both sides are -1, and the first check makes the result false; an
     * unlaid list also gives -1 and false.
     */
    private boolean isLastItemVisible() {
        return layoutManager.findLastVisibleItemPosition() != -1 && layoutManager.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1;
    }

    private Map<String, Object> buildMessageAttrs() {
        // Sender details attached to each outgoing message; TreeMap keeps the keys sorted.
        // chatrelationship joins the two ids with an underscore: the operator's store id and
        // chatId, or the IM id and storeId for customers. For example, store 12 and chat 345 give
        // "12_345". Store name and avatar are added for operators only, with a null avatar sent as
        // "".
        TreeMap<String, Object> attrs = new TreeMap<>();
        attrs.put("userName", userName);
        attrs.put("userAvatar", userAvatar);
        String chatrelationship;
        if (TastyApplication.isOperatorMode()) {
            chatrelationship = TastyApplication.getOperatorStoreId() + "_" + chatId;
            attrs.put("storeName", storeName);
            attrs.put("storeAvatar", storeAvatar != null ? storeAvatar : "");
        } else {
            chatrelationship = TastyApplication.getImId() + "_" + storeId;
        }
        attrs.put("chatrelationship", chatrelationship);
        return attrs;
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        if ("info".equals(tag)) {
            if (result != null && (result instanceof IMUserDto)) {
                IMUserDto item = (IMUserDto) result;
                userName = item.nickname;
                userAvatar = item.profilePic;
                AppPrefs.setUserName(self, userName);
                AppPrefs.setUserAvatar(self, userAvatar);
                if (!TastyApplication.isOperatorMode()) {
                    chatAdapter.setRightName(userAvatar);
                }
            }
        } else if ("logo".equals(tag)) {
            if (result != null && (result instanceof IMStoreDto)) {
                IMStoreDto item = (IMStoreDto) result;
                storeAvatar = item.sessionPic;
                chatAdapter.setRightName(storeAvatar);
            }
        }
    }

    @Override
    public void onError(ApiResult result) {

    }

    @Override
    protected void onPause() {//暂停Activity
        AppPrefs.setChatId(getApplicationContext(), 0);
        super.onPause();
    }

    @Override
    protected void onResume() {//恢复Activity
        if(TastyApplication.isOperatorMode()){
            AppPrefs.setChatId(getApplicationContext(), chatId);
        }else {
            AppPrefs.setChatId(getApplicationContext(), storeId);
        }
        super.onResume();
    }

}
