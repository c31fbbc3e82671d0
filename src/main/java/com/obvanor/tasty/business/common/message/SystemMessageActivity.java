/*
 * Shows the user's system messages in a pull-to-refresh list that is paged by creation time.
 * initContent wires up the views and calls loadMessages, which starts two ApiTasks that both
 * report back to this activity: one fetches a page of pageSize messages keyed by lastCreateTime,
 * and the other marks messages as read. onSuccess tells the two replies apart by result type: a
 * List fills or extends the adapter and advances lastCreateTime, while a Double is only logged.
 * onRefresh zeroes the cursor so the next page replaces the list, and onError stops the spinner
 * and shows the error text in a dialog.
 */
package com.obvanor.tasty.business.common.message;

import am.widget.stateframelayout.StateFrameLayout;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.message.adapter.MessageAdapter;
import com.obvanor.tasty.business.common.message.adapter.OnMessageActionListener;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.message.MessageDto;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.widget.dialog.CommonDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnMessageActionListener, TaskListener {
    private SwipeRefreshLayout refreshLayout;
    private WeakReference<StateFrameLayout> weakLoadingLayout;
    private StateFrameLayout loadingLayout;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private int pageSize;
    private CommonDialog dialog2;
    private SystemMessageActivity self = this;
    /**
     * Zero means no page has arrived since start or the last refresh; onSuccess and onError use it
     * to decide between first-page and next-page handling.
     */
    private long lastCreateTime;//createTime of the last item that has been showed

    /**
     * The adapter is built here with this activity as its listener, before any view exists, so
     * initContent only has to attach it.
     */
    public SystemMessageActivity() {
        adapter = new MessageAdapter(self);
        pageSize = 10;
        lastCreateTime = 0;
    }

    /**
     * The dialog is created on first use and then reused, so later errors only replace its text.
     */
    private void showMessageDialog(String str) {
        if (dialog2 == null)
            dialog2 = new CommonDialog(self, null, 2,true,null);
        dialog2.setInfo(str);
        dialog2.show();
    }

    @Override
    public void onLoadMoreAttached(StateFrameLayout loadMoreLayout) {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_message);
        setupToolbar(R.id.message_toolbar);
        loadingLayout = (StateFrameLayout) findViewById(R.id.messagelist_sfl);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.messagelist_srl);
        recyclerView = (RecyclerView) findViewById(R.id.messagelist_rv);

        loadingLayout.a(
                new MaterialLoadingProgressDrawable(loadingLayout),
                ContextCompat.getDrawable(SystemMessageActivity.this, R.drawable.ic_loading_error),
                null);
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(self);
        // This first request goes out with lastCreateTime still 0, so its reply takes the setData
        // path.
        loadMessages();
    }

    @Override
    public void onError(ApiResult apiResult) {
        refreshLayout.setRefreshing(false);
        // A zero cursor means the failed request was for the first page; otherwise a later page
        // failed while earlier messages are still shown.
        if (lastCreateTime == 0) {
            loadingLayout.d();
        } else {
            try {
                weakLoadingLayout.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingLayout.b();
        }

        // Failures from either task, the page fetch or the read marking, end up in this dialog.
        showMessageDialog(apiResult.getMessage());
    }

    @Override
    public void onMessageClicked(MessageDto message) {
        // The target only has to contain "http" somewhere; any other message click does nothing.
        if (message.target.contains("http")){
            EventActivity.launch(self, message.target);
        }
    }

    @Override
    public void onSuccess(Object data, Object extra) {
        // Both successful replies, the list and the read count, pass through here and stop the
        // refresh spinner.
        refreshLayout.setRefreshing(false);
        loadingLayout.b();
        if (data != null) {
            if (data instanceof List) {
                List<MessageDto> messages = (List<MessageDto>) data;
                // A full page is taken to mean more may follow: with pageSize 10, a reply of 10
                // gives true and the adapter adds a load-more row, while a reply of 7 gives false.
                boolean hasMore = messages.size() >= pageSize;
                if (lastCreateTime == 0) {
                    adapter.setData(messages, hasMore);
                } else {
                    adapter.appendData(messages, hasMore);
                }
                // Both branches take the createTime of the page's last item. For example, with 10
                // messages the cursor becomes the createTime of the tenth. An empty page leaves
                // the cursor unchanged.
                if (messages.size() > 0) {
                    if (messages.size() > 1) {
                        lastCreateTime = messages.get(messages.size() - 1).createTime;
                    } else {
                        lastCreateTime = messages.get(0).createTime;
                    }
                }
            } else if (data instanceof Double) {
                //setMessageRead调接口返回的参数
                AppLog.info("setMessageRead count = ", data.toString());
            }
        }
    }

    /**
     * The two tasks run independently, so their replies can reach onSuccess or onError in either
     * order.
     */
    public void loadMessages() {
        ApiTask apiTask = new ApiTask(self);
        ApiRequest apiRequest = RequestFactory.getUserMessages(lastCreateTime, pageSize);
        apiTask.execute(apiRequest);

        // Read marking is repeated on every page load and every refresh, not only on the first
        // open.
        ApiTask apiTask2 = new ApiTask(self);
        ApiRequest apiRequest2 = RequestFactory.readMessages();
        apiTask2.execute(apiRequest2);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next onSuccess replace the list.
        lastCreateTime = 0;
        // Only the adapter's date state is reset here; the old rows stay on screen until the
        // reply's setData replaces them.
        adapter.resetDate();
        loadMessages();
    }
}
