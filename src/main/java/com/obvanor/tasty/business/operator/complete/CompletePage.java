/*
 * Drives the completed-orders list: it requests pages of 20 from the store order history through
 * ApiTask, fills the adapter on success, and opens contact, comment or detail screens from row
 * callbacks. page is the shared cursor: onRefresh resets it to 1, loadPage tags each request with
 * it, and onSuccess drops replies whose tag no longer matches before advancing it. Row clicks
 * record dtoPosition, and setOrderId and setCategory store a result that applyPending later
 * applies to the adapter and then clears.
 */
package com.obvanor.tasty.business.operator.complete;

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
import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operator.comment.CommentSource;
import com.obvanor.tasty.business.operator.complete.adapter.CompleteOrderAdapter;
import com.obvanor.tasty.business.operator.complete.adapter.CompleteOrderListener;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderDto;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderListDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class CompletePage implements h, SwipeRefreshLayout.OnRefreshListener, CompleteOrderListener, TaskListener {
    /**
     * Set in onLoadMoreShown and used by onError for pages after the first. If the reference was
     * never set or has been cleared, the call throws and the exception is only printed.
     */
    private WeakReference<StateFrameLayout> stateFrameRef;
    private Context context;
    /**
     * This field must be initialized before adapter, because field initializers run in textual
     * order. If the order were reversed, the adapter would receive null as its listener.
     */
    private CompletePage listener = this;
    private CompleteOrderAdapter adapter = new CompleteOrderAdapter(listener);
    private StateFrameLayout stateFrame;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * page is the next page to request and starts at 1. dtoPosition is the adapter position of the
     * last clicked row, which applyPending uses when no order id is set.
     */
    private int page = 1, dtoPosition;
    /**
     * orderId and category hold the update that applyPending consumes. A value of 0 means not set.
     */
    private long orderId;
    private int category;

    public CompletePage(View root, Context context) {
        this.context = context;
        stateFrame = (StateFrameLayout) root.findViewById(R.id.order_sfl_complete);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.order_srl_complete);
        recyclerView = (RecyclerView) root.findViewById(R.id.order_rv_complete);

        stateFrame.a(
                new MaterialLoadingProgressDrawable(stateFrame),
                ContextCompat.getDrawable(root.getContext(), R.drawable.ic_loading_error),
                ContextCompat.getDrawable(root.getContext(), R.drawable.ic_loading_empty));

        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);

        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        stateFrame.setOnStateClickListener(listener);
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Keeps the given layout so onError can reach it for later pages, then requests the current
     * page.
     */
    @Override
    public void onLoadMoreShown(StateFrameLayout state) {
        stateFrameRef = new WeakReference<>(state);
        loadPage();
    }

    /**
     * The tag records which page this request was for, so onSuccess can compare it with page when
     * the reply arrives.
     */
    private void loadPage() {
        ApiRequest request = RequestFactory
                .getStoreOrderHistory(page, 20)
                .setTag(page);
        new ApiTask(listener).execute(request);
    }

    /**
     * A retry takes the same path as first showing the load-more row and requests the same page
     * again, because page has not advanced.
     */
    @Override
    public void onLoadMoreRetry(StateFrameLayout state) {
        onLoadMoreShown(state);
    }

    /**
     * Codes 90 and 2002 only call b() on the main frame. Every other code does the per-page
     * handling, and code -1 also shows a server-busy toast. On page 1 the main frame gets d(). On
     * later pages the load-more frame gets d() and the main frame gets b().
     */
    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        if (result.getCode() != 90 && result.getCode() != 2002) {
            if (result.getCode() == -1) {
                Toast.makeText(context, context.getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
            }
            if (page == 1) {
                stateFrame.d();
            } else {
                try {
                    stateFrameRef.get().d();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                stateFrame.b();
            }
        } else {
            stateFrame.b();
        }
    }

    @Override
    public void onPhoneClick(CompleteOrderDto dto) {
        ContactDialog.showContactDialog(context, dto.phone, dto.contacts);
    }

    @Override
    public void onCommentClick(CompleteOrderDto dto, int position) {
        dtoPosition = position;
        CommentActivity.start(
                context,
                dto.orderNo,
                dto.address,
                dto.phone,
                dto.contacts,
                CommentSource.ORDER_COMPLETEED_LIST);
    }

    /**
     * Implements d() from interface h: calls c() on the frame, then reloads from page 1.
     */
    @Override
    public void d(StateFrameLayout state) {
        stateFrame.c();
        onRefresh();
    }

    /**
     * Restarts from the first page. A reply still in flight for a later page will then fail the
     * tag check in onSuccess.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadPage();
    }

    /**
     * Stores the position for applyPending and starts the detail screen with the row's fields. The
     * cast requires context to be an Activity; any other Context throws ClassCastException here.
     */
    @Override
    public void onItemClick(CompleteOrderDto dto, int position) {
        dtoPosition = position;
        OrderDetailParams params = new OrderDetailParams();
        params.setOrderNo(dto.orderNo)
                .setStatus(dto.status)
                .setDeliveryTime(dto.deliveryTime)
                .setCreateTime(dto.createTime)
                .setStar(dto.star)
                .setDuration(dto.duration)
                .setRejectRemark(dto.rejectRemark);

        OperatorDetailActivity.start(context, params, 5);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
    }

    /**
     * Refreshing stops and b() is called before any check, so even a discarded reply clears both
     * indicators.
     */
    @Override
    public void onSuccess(Object data, Object tag) {
        refreshLayout.setRefreshing(false);
        stateFrame.b();
        // A reply is accepted only if it is a CompleteOrderListDto whose tag equals the current
        // page. For example, if refresh resets page to 1 while page 3 is loading, the late reply
        // tagged 3 is dropped.
        if (data == null || !(data instanceof CompleteOrderListDto) || !(tag instanceof Integer) || page != (int) tag) {
            return;
        }
        List<CompleteOrderDto> result = ((CompleteOrderListDto) data).orderItems;
        // An empty page sets hasMore to false, which ends further loading. On page 1 an empty page
        // also calls e().
        boolean hasMore = result.size() > 0;
        if (page == 1) {
            if (result.size() <= 0) {
                stateFrame.e();
            }
            adapter.setOrders(result, hasMore);
        } else {
            adapter.appendOrders(result, hasMore);
        }
        // page advances only on accepted replies, so a failed page is requested again rather than
        // skipped.
        page++;
    }

    public void scrollToTop() {
        // If the first visible row is past 40 the list jumps to the top; otherwise it scrolls
        // there smoothly.
        if (layoutManager.findFirstVisibleItemPosition() > 40) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * When logged out, no request is made: the list is hidden and emptied. When logged in,
     * showLoading adds c() before the reload from page 1.
     */
    public void refresh(boolean showLoading) {
        if (TastyApplication.isLoggedIn()) {
            if (showLoading) {
                stateFrame.c();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            stateFrame.b();
            refreshLayout.setVisibility(View.GONE);
            adapter.setOrders(null, false);
        }
    }

    /**
     * Applies an update saved by setOrderId or setCategory (the star count). A known order id gets
     * the star, or without one (a refund) is removed; otherwise the row at the last clicked
     * position gets the star. Both values are cleared
     * afterwards so the update runs once.
     */
    public void applyPending() {
        if (orderId > 0) {
            if (category > 0) {
                adapter.setStarByOrderNo(category, orderId);
            } else {
                adapter.removeByOrderNo(orderId);
            }
        } else {
            // With no order id, the star goes to the row last clicked through onItemClick or
            // onCommentClick.
            adapter.setStar(category, dtoPosition);
        }
        orderId = 0;
        category = 0;
    }

    /**
     * Only stores the value; nothing changes until applyPending runs.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * A value above 0 makes applyPending act on the row with this order number instead of the last
     * clicked position.
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
