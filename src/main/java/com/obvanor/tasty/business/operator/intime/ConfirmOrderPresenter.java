/*
 * Drives the pending-confirmation order list. It combines a swipe-to-refresh RecyclerView backed
 * by ConfirmOrderAdapter, a StateFrameLayout for whole-list states, and ApiTask requests whose
 * results come back through onSuccess and onError. List pages are requested with nextSequence as
 * both cursor and tag, and a delivery confirmation uses the tag "orderDelivery"; the callbacks
 * tell the two apart by that tag. After the first accepted page a RefreshTicker starts. It sends
 * tickHandler a message about once a second until stopped is set, and each message counts down
 * remainTime on the orders held in orders.
 */
package com.obvanor.tasty.business.operator.intime;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.order.adapter.ConfirmOrderAdapter;
import com.obvanor.tasty.business.operator.order.adapter.ConfirmOrderListener;
import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class ConfirmOrderPresenter implements h, OnRefreshListener,
        ConfirmOrderListener, TaskListener, ScaleDialogListener {
    private final Context context;

    private final StateFrameLayout stateLayout;
    private final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fields initialise in textual order, so self is set before the adapter below receives it.
     * Moving the adapter above this line would hand it null.
     */
    private final ConfirmOrderPresenter self = this;
    private final ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(self);

    /**
     * Weak so the presenter does not keep a footer view alive; it may be null or cleared when a
     * load-more request fails.
     */
    private WeakReference<StateFrameLayout> loadMoreLayoutRef;
    /**
     * Cursor for paging: 0 asks for the first page, and after each accepted page it becomes the
     * sequence of the adapter's last order.
     */
    private long nextSequence = 0L;
    /**
     * Only the first page is stored here, and it is the list ConfirmTickHandler counts down.
     */
    List<ConfirmOrderDto> orders;
    private int position = 0;
    private boolean autoRefreshStarted;
    private OnRefreshListener externalRefreshListener;

    /**
     * Dialog
     */
    private ScaleDialog loadingDialog;
    /**
     * Set before the error dialog is shown: 1 makes onConfirm reload the list, 3 does not.
     */
    private int errorState;
    public ConfirmOrderPresenter(View root, Context context) {
        this.context = context;
        stateLayout = (StateFrameLayout) root.findViewById(R.id.order_sfl_confirm);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.order_srl_confirm);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.order_rv_confirm);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), ContextCompat.getDrawable(root.getContext(), R.drawable.ic_loading_error), ContextCompat.getDrawable(root.getContext(), R.drawable.ic_loading_empty));
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);

        stateLayout.setOnStateClickListener(self);
        swipeRefreshLayout.setOnRefreshListener(self);
    }

    public void setPosition(int position){
        this.position = position;
    }
    private void showDialog(String msg) {
       // One dialog is created lazily and reused; each call only replaces its title.
       if (loadingDialog==null) {
            loadingDialog = new ScaleDialog(context, "", 2,true,self);
        }
        loadingDialog.setTitle(msg);
        loadingDialog.show();
    }

    private void requestOrders() {
        // The tag lets onSuccess drop a page whose cursor no longer matches nextSequence. The 5
        // here is the size onSuccess compares later pages with to decide hasMore.
        ApiRequest request = RequestFactory.getPendingConfirmOrders(0, 5, nextSequence).setTag(nextSequence);
        new ApiTask(self).execute(request);
    }

    private void reloadFromStart() {
        nextSequence = 0L;
        requestOrders();
    }

    public void show() {
        stateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry(StateFrameLayout loadMoreLayout) {
        loadMoreLayoutRef = new WeakReference<>(loadMoreLayout);
        requestOrders();
    }

    public void setRefreshListener(OnRefreshListener listener){
        externalRefreshListener = listener;
    }

    @Override
    public void onError(ApiResult result) {
        // Delivery failures only show a dialog. Codes 90 and 2002 use the server message, -1 uses
        // the busy message, and other codes do nothing.
        if("orderDelivery".equals(result.getTag())){
            if (result.getCode() == 90) {
                errorState = 1;//orderDelivery失败后！
                showDialog(result.getMessage());
            } else if (result.getCode() == 2002) {
                errorState = 3;//orderDelivery失败后！
                showDialog(result.getMessage());
            }else if(result.getCode() == -1){
                errorState = 3;
                showDialog(context.getString(R.string.server_is_busy));
            }
        }else{
            swipeRefreshLayout.setRefreshing(false);
            // For list requests, codes 90 and 2002 only call b on the state layout. Any other
            // code, including -1 after its dialog, calls d on the whole-list layout for the first
            // page, or on the footer otherwise.
            if (result.getCode() == 90) {
                stateLayout.b();
            } else if (result.getCode() == 2002) {
                stateLayout.b();
            }
            else {
                if(result.getCode() == -1){
                    errorState = 3;
                    showDialog(context.getString(R.string.server_is_busy));
                }
                if (nextSequence == 0) {
                    stateLayout.d();
                } else {
                    // The footer reference may be null or cleared; the resulting exception is
                    // caught and printed so that b still runs.
                    try{
                        loadMoreLayoutRef.get().d();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    stateLayout.b();
                }
            }
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {
        //不使用的方法。
    }

    @Override
    public void onPhoneContact(ConfirmOrderDto order) {
        ContactDialog.showContactDialog(context,order.phone,order.contacts);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object response, Object origin) {
        // A successful delivery reloads the list from the first page.
        if ("orderDelivery".equals(origin)) {
            reloadFromStart();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            stateLayout.b();
            // Drops responses that are not lists or whose cursor tag differs from nextSequence,
            // such as a page that arrives after a refresh has reset the cursor.
            if (response != null && (response instanceof List) && (origin instanceof Long)
                    && nextSequence == ((Long) origin).longValue()) {
                List<ConfirmOrderDto> list = (List<ConfirmOrderDto>) response;
                if (nextSequence == 0) {
                    // A non-empty first page always keeps a footer, so one more request follows
                    // even when it held fewer than 5 orders. An empty first page calls e on the
                    // state layout.
                    boolean hasMore = list.size() > 0;
                    if (list.size() <= 0) {
                        stateLayout.e();
                    }
                    adapter.setOrders(list, hasMore);
                    orders = list;
                } else {
                    // Later pages keep the footer only when full, so a page of 3 ends paging.
                    boolean hasMore = list.size() == 5;
                    adapter.appendOrders(list, hasMore);
                }
                if (!adapter.isEmpty()) {
                    ConfirmOrderDto order = adapter.getLastOrder();
                    if (order != null) {
                        nextSequence = order.sequence;
                    }
                }
                // The ticker starts once per presenter and runs until stopped is set.
                if (!autoRefreshStarted) {
                    autoRefreshStarted = true;
                    new RefreshTicker(self).start();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        reloadFromStart();
        // The position resets and the external listener runs only after the reload request has
        // been sent.
        position = 0;
        if(externalRefreshListener != null){
            externalRefreshListener.onRefresh();
        }
    }

    public void onLoginChanged(boolean loggedIn) {
        // The branch follows TastyApplication.isLoggedIn(), not the argument; loggedIn only
        // decides whether c is called before reloading. When logged out, the list is emptied and
        // hidden.
        if (TastyApplication.isLoggedIn()) {
            if (loggedIn) {
                stateLayout.c();
            }
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            reloadFromStart();
        } else {
            stateLayout.b();
            swipeRefreshLayout.setVisibility(View.GONE);
            adapter.setOrders(null, false);
        }
    }

    @Override
    public void onLoadMore(StateFrameLayout loadMoreLayout) {
        loadMoreLayoutRef = new WeakReference<>(loadMoreLayout);
        requestOrders();
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Only a delivery failure with code 90 reloads the list on confirm.
        if (errorState == 1) {//orderDelivery失败
            reloadFromStart();
        }
    }

    @Override
    public void onDeliveryFinish(ConfirmOrderDto order,int position) {
        //配送完成
        ApiRequest request = RequestFactory.confirmDelivery(order.orderNo).setTag("orderDelivery");
        new ApiTask(self).execute(request);
    }

    @Override
    public void onItemClick(ConfirmOrderDto order,int position) {
        OrderDetailParams params = new OrderDetailParams();
        params.setOrderNo(order.orderNo).setStatus(order.status).setRemainTime(order.remainTime).setDeliveryTime(order.deliveryTime)
                .setCreateTime(order.createTime).setStoreConfirmTime(order.storeConfirmTime).setDuration(order.duration);
        // The detail screen receives the order's timing fields. context must be an Activity for
        // the transition call below, or the cast throws.
        OperatorDetailActivity.start(context,params,3);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
    }

    public void clearAdapter() {
        adapter.clear();
    }

    /**
     * 隐藏状态栏跟订单列表
     */
    public void hide() {
        stateLayout.setVisibility(View.GONE);
        adapter.clear();
    }

    /**
     * As a field initialiser, the Handler exists before any RefreshTicker can post to it. Created
     * without a Looper argument, it binds to the thread that constructs the presenter and handles
     * ticks there.
     */
    @SuppressLint("HandlerLeak")
    final Handler tickHandler = new ConfirmTickHandler(self);

    public int getPosition() {
        return position;
    }

    @Override
    public void d(StateFrameLayout layout) {
        stateLayout.c();
        reloadFromStart();
    }

    /**
     * Read by RefreshTicker on every loop. Setting it true ends that thread after its current
     * sleep and one last message.
     */
    public boolean stopped = false;
}
