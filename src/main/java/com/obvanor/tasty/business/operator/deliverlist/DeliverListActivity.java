/*
 * Lists deliverers page by page for one order, lets the operator pick one, and submits the order
 * to that deliverer. Each list request carries its page number as its tag; onSuccess keeps only
 * the reply for the current page, passes it to the adapter and advances the page. Pull-to-refresh
 * goes back to page 1, and the adapter's load-more row asks for the next page. The confirm button
 * sends the deliver request under a String tag. Its success, or confirming the message dialog
 * shown for some deliver errors, leads to closeWithResult.
 */
package com.obvanor.tasty.business.operator.deliverlist;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.deliverlist.adapter.DeliverItemListener;
import com.obvanor.tasty.business.operator.deliverlist.adapter.DeliverListAdapter;
import com.obvanor.tasty.entity.store.deliver.DeliverDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.util.List;

/**
 *
 * 选单派送Activity
 */
public class DeliverListActivity extends BaseActivity implements h, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DeliverItemListener, TaskListener, ScaleDialogListener {

    /**
     * Used wherever a context or listener is needed; it is declared before adapter so it is
     * already set when the adapter initializer runs.
     */
    private DeliverListActivity activity = this;
    private StateFrameLayout stateFrame;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView deliverList;
    /**
     * Built with this activity as its DeliverItemListener, so row clicks and the load-more row
     * call back into onItemClick and onLoadMore.
     */
    private DeliverListAdapter adapter = new DeliverListAdapter(activity);
    private Button confirmButton;

    /**
     * Order sent in the deliver request; it comes from the order_number extra, or is -1 when that
     * extra is absent.
     */
    private long orderNumber;
    /**
     * Deliverer sent on confirm; it is set from the first entry of page 1 or by a row click, and
     * while it is null the confirm button does nothing.
     */
    private DeliverDto selectedDeliver;
    private ScaleDialog loadingDialog;

    /**
     * Next page to request, starting at 1; it also serves as the request tag and advances only
     * when a matching reply arrives.
     */
    private int page = 1;
    /**
     * A page with at least this many entries means more may follow: 10 entries set hasMore, 7 do
     * not.
     */
    private int pageSize = 10;
    private int selectedIndex = 0;

    /**
     * Nothing is shown once the activity is finishing; the dialog gets this activity as its
     * listener, so confirming it calls onConfirm and closes the screen.
     */
    private void showMessageDialog(String message) {
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ScaleDialog(activity, null, 2, true, activity);
        }
        loadingDialog.setTitle(message);
        loadingDialog.show();
    }

    /**
     * The page tag lets onSuccess drop stale replies: if a refresh resets page to 1 while page 2
     * is in flight, that reply arrives with tag 2 and is ignored.
     */
    private void loadDelivers(){
        ApiTask task = new ApiTask(activity);
        task.execute(RequestFactory.getDeliveryServiceList(page,pageSize).setTag(page));
    }



    private LocalBroadcastManager broadcastManager2;
    /**
     * Sends the three refresh broadcasts, then returns result 250 with an action=close extra and
     * finishes.
     */
    private void closeWithResult() {
        //发送IM刷新通知
        broadcastManager2.sendBroadcast(new Intent("com.obvanor.tasty.action.ACTION_IM_REFRESH_ORDER_BAR"));
        //发送确认订单刷新通知
        broadcastManager2.sendBroadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_CONFIRM_ORDER"));
        //发送广播，刷新未确认列表
        Intent intent = new Intent();
        intent.setAction("com.obvanor.tasty.action.ACTION_REFRESH_PENDING_ORDER");
        broadcastManager2.sendBroadcast(intent);

        // The Intent used for the third broadcast is reused as the result data.
        intent.putExtra("action","close");
        setResult(250, intent);
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deliverlist);

        orderNumber = getIntent().getLongExtra("order_number",-1L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.deliver_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        stateFrame = (StateFrameLayout) findViewById(R.id.deliverlist_sfl);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.deliverlist_srl);
        deliverList = (RecyclerView) findViewById(R.id.deliverlist_rv);
        confirmButton = (Button) findViewById(R.id.deliverlist_btn_confirm);

        //设置状态框
        stateFrame.a(new MaterialLoadingProgressDrawable(stateFrame),
                ContextCompat.getDrawable(this, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(this, R.drawable.ic_loading_empty));

        refreshLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_light
        );

        deliverList.setLayoutManager(new LinearLayoutManager(deliverList.getContext()));
        deliverList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_order_history), 1));
        deliverList.setAdapter(adapter);

        stateFrame.setOnStateClickListener(activity);
        refreshLayout.setOnRefreshListener(activity);
        confirmButton.setOnClickListener(activity);

        broadcastManager2 = LocalBroadcastManager.getInstance(activity);

    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        loadDelivers();
    }

    @Override
    public void onError(ApiResult error) {
        // Failures of the deliver request show a dialog only for codes 90, 3057 and 3058; other
        // deliver errors are silent. Any non-deliver failure stops the refresh and shows the error
        // view, whose click retries the list load.
        if(UseCaseTag_DELIVER.equals(error.getTag())) {
            if (error.getCode() == 90 || error.getCode() == 3057 || error.getCode()==3058) {
                showMessageDialog(error.getMessage());
            }
        }else {
            refreshLayout.setRefreshing(false);
            stateFrame.d();
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        refreshLayout.setRefreshing(false);
        stateFrame.b();
        if(data != null && data instanceof List){
            if(tag != null && tag instanceof Integer && page == (Integer)tag){
                List<DeliverDto> serviceList = (List<DeliverDto>)data;
                // hasMore is judged only by the size of this page, since the reply carries no
                // total.
                boolean hasMore = serviceList.size()>=pageSize;
                // On the first page the first entry becomes the selection and the highlighted row.
                if(page==1) {
                    selectedIndex = 0;
                    // The adapter still receives the empty list below, so earlier rows are
                    // cleared.
                    if(serviceList.size()<=0) stateFrame.e();
                    if(serviceList!=null && serviceList.size()>=1){
                        selectedDeliver=serviceList.get(0);
                    }
                    adapter.setData(serviceList, hasMore, selectedIndex);
                }else adapter.appendData(serviceList, hasMore, selectedIndex);
                // Advanced only after an accepted reply, so a page that failed is requested again
                // on the next load.
                page++;
            }
        }else if (UseCaseTag_DELIVER.equals(tag)){
            closeWithResult();
        }
    }


    /**
     * Remembers the choice for the confirm button and redraws the list so the new row shows as
     * checked.
     */
    @Override
    public void onItemClick(DeliverDto deliverDto, int position) {
        selectedDeliver=deliverDto;
        selectedIndex = position;
        adapter.setSelectedIndex(position);
    }

    /**
     * Called by the adapter as soon as it binds its load-more row; page already points past the
     * last loaded page.
     */
    @Override
    public void onLoadMore() {
        loadDelivers();
    }

    /**
     * A String tag, unlike the Integer page tags, marks the replies and errors of the deliver
     * request.
     */
    private final static String UseCaseTag_DELIVER="deliverOrder";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deliverlist_btn_confirm:
                // Nothing is sent until a deliverer is chosen, for example when the first page
                // came back empty.
                if(selectedDeliver == null) return;
                //派送订单
                ApiTask task = new ApiTask(activity);
                task.execute(RequestFactory.deliverOrder(orderNumber,selectedDeliver.uid,selectedDeliver.nickname,selectedDeliver.mobile).setTag(UseCaseTag_DELIVER));
                break;
        }
    }



    @Override
    public void onRefresh() {
        // The reply to page 1 then replaces the list and resets the selection to the first row.
        page = 1;
        loadDelivers();
    }

    /**
     * Confirming the message dialog closes the screen with the same result as a successful deliver
     * request.
     */
    @Override
    public void onConfirm(ScaleDialog dialog) {
       closeWithResult();
    }

    @Override
    public void onError(ScaleDialog dialog) {
    }

    /**
     * A failed request leaves page unchanged, so this reloads the page that failed.
     */
    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateFrame.c();
        loadDelivers();
    }
}
