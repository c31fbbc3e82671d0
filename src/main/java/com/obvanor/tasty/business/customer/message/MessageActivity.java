package com.obvanor.tasty.business.customer.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.dialog.ChatOpenDialog;
import com.obvanor.tasty.business.common.message.SystemMessageActivity;
import com.obvanor.tasty.business.customer.message.adapter.MessageAdapter;
import com.obvanor.tasty.business.customer.message.adapter.MessageListener;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.entity.message.MessageDto;
import com.obvanor.tasty.im.NotificationAlerter;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;

import java.util.List;

/**
 * Screen listing the system-message entry followed by one row per stored chat; it listens for
 * customer IM broadcasts to refresh the chats or play an alert.
 */
public class MessageActivity extends BaseActivity implements MessageListener, TaskListener {

    private MessageActivity activity = this;

    /**
     * Created during field initialisation, so the adapter exists before onCreate and can receive
     * the image base URL there.
     */
    MessageAdapter adapter = new MessageAdapter(activity);

    private int systemMessageNumber;

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH".equals(action)) {
            // A refresh broadcast reloads chats from the database off the main thread, and the
            // adapter diffs the row counts.
            new ChatLoadTask(this).execute();
        } else if("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_MESSAGE".equals(action)) {
            // imManager is assigned in initContent; a broadcast arriving before that would hit a
            // null field.
            imManager.playAlert();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_MESSAGE");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH");
    }

    @Override
    protected void initContent(Bundle state) {
        setContentView(R.layout.activity_message);
        setupToolbar(R.id.message_toolbar);
        RecyclerView list = (RecyclerView) findViewById(R.id.message_rv_list);

        list.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_message_horizontal), 1));
        list.setAdapter(adapter);
        // Assigned here rather than at declaration; onDestroy calls release on it, so it must be
        // set before the activity can be destroyed.
        imManager = new NotificationAlerter(activity);
    }

    @Override
    public void onError(ApiResult error) {

    }

    @Override
    public void onSuccess(final Object data, final Object params) {
        // Any list is cast unchecked to MessageDto; the count passed along comes from the
        // launching intent, not from this response.
        if (data != null && data instanceof List<?>) {
            adapter.setMessages((List<MessageDto>) data, systemMessageNumber);
        }
    }

    @Override
    public void onSystemMessagesClick(final List<MessageDto> messageList) {
        final Intent intent = new Intent(activity, SystemMessageActivity.class);
        startActivity(intent);
    }


    private ChatOpenDialog chatHelper;

    @Override
    public void onChatClick(final Chat chat) {
        if (chatHelper == null) {
            chatHelper = new ChatOpenDialog(activity);
        }

        // storeID is parsed as a long; a non-numeric value throws NumberFormatException.
        chatHelper.fetchStore(Long.valueOf(chat.storeID));
    }

    @Override
    protected void afterCreate(Bundle state) {
        super.afterCreate(state);
        // Fetches the first page of user messages, starting at 0 with a size of 30, alongside the
        // local chat load.
        new ApiTask(activity).execute(RequestFactory.getUserMessages(0L, 30));
        new ChatLoadTask(this).execute();
    }

    private NotificationAlerter imManager;

    @Override
    protected void onStartGot() {
        super.onStartGot();
        adapter.setImageBaseUrl(TastyApplication.getImgServer(0));
    }

    @Override
    protected void onCreate(Bundle state) {
        adapter.setImageBaseUrl(TastyApplication.getImgServer(0));
        // Read before super.onCreate so the value is ready for any response; it defaults to 0 when
        // the extra is absent.
        systemMessageNumber = getIntent().getIntExtra("system_message_number", 0);

        super.onCreate(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imManager.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the rest of the app whether the chat list is in the foreground; it is cleared on
        // every pause so the flag never outlives visibility.
        AppPrefs.setOnChatList(activity, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.setOnChatList(activity, true);
    }

}
