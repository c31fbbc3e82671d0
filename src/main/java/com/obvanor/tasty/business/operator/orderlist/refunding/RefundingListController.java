/*
 * Drives the list of refunding orders: it wires a StateFrameLayout, a SwipeRefreshLayout and a
 * RecyclerView to a RefundingAdapter and loads pages of orders through ApiTask, reporting back
 * through the TaskListener callbacks. Paging uses lastCreateTime as a cursor, where 0 means the
 * first page. Each request is tagged with the cursor it was sent with, and onSuccess only accepts
 * a reply whose tag still equals the current cursor. After each accepted page the cursor moves to
 * the last adapter item's refundCreateTime. The adapter calls onLoadMore or onLoadMoreRetry when
 * its footer row is bound or retried, and hands over that footer's layout for onError to use.
 */
package com.obvanor.tasty.business.operator.orderlist.refunding;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.orderlist.refunding.adapter.RefundingAdapter;
import com.obvanor.tasty.business.operator.orderlist.refunding.adapter.RefundingListener;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 退款中
 */
public class RefundingListController implements h, SwipeRefreshLayout.OnRefreshListener, RefundingListener, TaskListener{
    private StateFrameLayout stateFrame;
    private SwipeRefreshLayout refreshLayout;

    private RefundingAdapter adapter;
    private Context context;
    private WeakReference<StateFrameLayout> loadingLayoutRef;
    private RefundingListController self=this;
    /**
     * Paging cursor: 0 asks for the first page, and any other value is the refundCreateTime of the
     * last order shown.
     */
    private long lastCreateTime=0;

    public RefundingListController(View rootView, Context context) {
        adapter=new RefundingAdapter(self);
        this.context=context;
        this.stateFrame=(StateFrameLayout)rootView.findViewById(R.id.order_sfl_refunding);
        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.order_srl_refunding);
        RecyclerView recyclerView=(RecyclerView)rootView.findViewById(R.id.order_rv_refunding);


        // Gives the main frame a progress drawable plus error and empty drawables.
        stateFrame.a(new MaterialLoadingProgressDrawable(stateFrame), ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_error), ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_empty));
        refreshLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_light);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context
                , R.drawable.divider_b_order_list), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // State clicks on the main frame come back to d() and pull-to-refresh comes back to
        // onRefresh(), both on this controller.
        stateFrame.setOnStateClickListener(self);
        refreshLayout.setOnRefreshListener(self);
    }

    private void requestData(){
        // Asks for 10 orders for the current cursor and tags the request with that same cursor
        // value, so onSuccess can tell whether the reply still matches.
        new ApiTask(self).execute(RequestFactory.refundOrders(0,lastCreateTime,10).setTag(lastCreateTime));
    }
    @Override
    public void onLoadMore(StateFrameLayout stateFrameLayout) {
        // Kept weakly so the footer view is not held past its row, and read only by onError on a
        // failed later page.
        loadingLayoutRef=new WeakReference<>(stateFrameLayout);
        requestData();
    }

    @Override
    public void onError(ApiResult apiResult) {
        refreshLayout.setRefreshing(false);
        // Codes 90 and 2002 skip the toast and the error states below and only call b() on the
        // main frame.
        if (apiResult.getCode()==90||apiResult.getCode()==2002) {
            stateFrame.b();
        }else {
            if (apiResult.getCode()==-1) {
                Toast.makeText(context,context.getString(R.string.server_is_busy),Toast.LENGTH_SHORT).show();
            }
            // A failure on the first page (cursor 0) calls d() on the main frame, and a failure on
            // a later page calls d() on the footer layout instead. The catch covers a reference
            // that is unset or already cleared.
            if (lastCreateTime==0) {
                stateFrame.d();
            } else {
                try {
                    loadingLayoutRef.get().d();
                }catch (Exception e){
                    e.printStackTrace();
                }
                stateFrame.b();
            }
        }
    }

    @Override
    public void onPhoneContact(RefundOrderDto mOrder) {
        ContactDialog.showContactDialog(context,mOrder.phone,mOrder.contacts);
    }

    @Override
    public void onItemClick(RefundOrderDto order,int position) {
        OrderDetailParams params=new OrderDetailParams();
        // Copies the order's number, status, creation time and reject remark into the detail
        // screen's parameters.
        params.setOrderNo(order.orderNo).setStatus(order.status).setCreateTime(order.createTime).setRejectRemark(order.rejectRemark);
        OperatorDetailActivity.start(context,params, 4);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
    }

    @Override
    public void onSuccess(Object o, Object o1) {
        refreshLayout.setRefreshing(false);
        stateFrame.b();
        // Drops replies whose tag no longer matches the cursor. Example: a page tagged 1500 is in
        // flight when onRefresh resets the cursor to 0, so the reply's tag 1500 no longer equals 0
        // and the reply is ignored.
        if (o!=null&&o instanceof List&&o1 instanceof Long&&lastCreateTime==(long)o1){
            List<RefundOrderDto> orderList=(List<RefundOrderDto>)o;
            // The footer stays while pages keep arriving non-empty. A page of 3 keeps it, and only
            // an empty page removes it.
            boolean hasMore=orderList.size()>0;
            // The first page replaces the list, and an empty first page also calls e() on the main
            // frame. Later pages are appended after the existing orders.
            if (lastCreateTime==0){
                if (orderList.size()<=0){
                    stateFrame.e();
                }
                adapter.setItems(orderList,hasMore);
            }else adapter.appendItems(orderList,hasMore);
            // Moves the cursor so the next request continues after the last order now shown.
            if (!adapter.isEmpty()) {
                lastCreateTime = adapter.getLastItem().refundCreateTime;
            }
        }
    }

    /**
     * When logged in, it optionally calls c() on the main frame, shows the list and reloads from
     * the first page. When logged out, it hides the list and clears the adapter instead.
     */
    public void refreshList(boolean show){
        if (TastyApplication.isLoggedIn()){
            if (show){
                stateFrame.c();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            onRefresh();
        }else{
            stateFrame.b();
            refreshLayout.setVisibility(View.GONE);
            adapter.setItems(null,false);
        }

    }
    @Override
    public void onLoadMoreRetry(StateFrameLayout stateFrameLayout) {
        loadingLayoutRef=new WeakReference<>(stateFrameLayout);
        requestData();
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateFrame.c();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next reply replace the list and makes any older in-flight reply
        // fail the tag check.
        lastCreateTime=0;
        requestData();
    }
}
