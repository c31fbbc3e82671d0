/*
 * Drives a paged, pull-to-refresh list of the store's pay history. It wires a state frame, a
 * swipe-refresh layout and a RecyclerView to a PayHistoryAdapter and acts as the listener for all
 * of them. refreshList or onRefresh starts a load from page 1, and the adapter's footer binding
 * calls onLoadMoreBound to fetch the next page. Each ApiTask result returns to onSuccess or
 * onError, which use page to tell a first load from an appended one. Remark edits go through the
 * remark dialog to onConfirm, which updates the row at once and sends the text tagged with the row
 * position.
 */
package com.obvanor.tasty.business.operator.mazingpay.list;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.g;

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
import com.obvanor.tasty.business.common.dialog.OnTextConfirmListener;
import com.obvanor.tasty.business.common.dialog.TextInputDialog;
import com.obvanor.tasty.business.operator.mazingpay.b.adapter.PayHistoryAdapter;
import com.obvanor.tasty.business.operator.mazingpay.b.adapter.PayHistoryListener;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayDetailActivity;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayOrder;
import com.obvanor.tasty.business.operator.mazingpay.remark.PayRemarkDialog;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;
import com.obvanor.tasty.entity.order.paylistb.PayListDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.divider.DividerDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class PayListController
        implements g, SwipeRefreshLayout.OnRefreshListener,
        OnTextConfirmListener, PayHistoryListener, TaskListener {
    private final Context context;
    private final StateFrameLayout stateFrame;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    /**
     * This instance listens for the adapter, views, tasks and dialog; it is declared before
     * adapter so that the adapter's constructor receives it.
     */
    private final PayListController listener = this;
    private final PayHistoryAdapter adapter = new PayHistoryAdapter(listener);
    /**
     * Next page to request, starting at 1; onRefresh resets it and each successful list response
     * increments it.
     */
    private int page = 1;
    /**
     * Footer frame of the page being loaded, held weakly; onError reads it when a later page
     * fails.
     */
    private WeakReference<StateFrameLayout> loadingFrame;
    private long currentOrderNo = 0;
    /**
     * Row last touched by a remark or item click; refreshItem and onConfirm use it.
     */
    private int selectedPosition;
    private TextInputDialog remarkDialog;
    private final LinearLayoutManager layoutManager;

    public PayListController(View parent, Context context) {
        this.context = context;

        stateFrame = (StateFrameLayout) parent.findViewById(R.id.order_sfl_pay);
        refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.order_srl_pay);
        recyclerView = (RecyclerView) parent.findViewById(R.id.order_rv_pay);

        stateFrame.a(
                new MaterialLoadingProgressDrawable(stateFrame),
                ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_loading_error),
                ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_loading_empty));

        refreshLayout.setColorSchemeResources(
                R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);

        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(context,
                R.drawable.divider_b_order_list), LinearLayoutManager.VERTICAL));
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        stateFrame.setOnStateClickListener(listener);
        refreshLayout.setOnRefreshListener(listener);
    }

    private void requestPage() {
        // Each request asks for 20 records; onSuccess compares the returned size with 20 to decide
        // whether to offer another page.
        new ApiTask(listener).execute(RequestFactory.getObvanorPayStoreHistory(page, 20));
    }


    public void scrollToTop() {
        // Beyond 40 rows down it jumps straight to the top instead of animating the whole
        // distance.
        if (layoutManager.findFirstVisibleItemPosition() > 40) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void refreshItem(int operate) {
        adapter.updateStatus(operate, selectedPosition);
    }

    @Override
    public void a(StateFrameLayout stateFrameLayout) {

    }

    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        // In this class only the remark update sets a tag (the row position), so a tagged error
        // comes from a remark request.
        if (result.getTag() != null && result.getTag() instanceof Integer) {
            // Code 3310 reloads from page 1; any other code clears that row's remark, which
            // onConfirm had already set.
            if (result.getCode() == 3310) {
                onRefresh();
            } else {
                adapter.updateStoreRemark((Integer) result.getTag(), null);
            }
            if (result.getCode() == -1) {
                Toast.makeText(context, context.getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (result.getCode() != 90 && result.getCode() != 2002) {
            if (result.getCode() == -1) {
                Toast.makeText(context, context.getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
            }
            // A failed first page calls d() on the main frame; a failed later page calls d() on
            // the footer frame instead.
            if (page == 1) {
                stateFrame.d();
            } else {
                // The footer reference may be unset or already cleared, so any exception here is
                // caught and printed.
                try {
                    loadingFrame.get().d();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateFrame.b();
            }
        } else {
            stateFrame.b();
        }
    }


    @Override
    public void onRemarkClick(PayHistoryDto2 entity, int position) {
        selectedPosition = position;
        currentOrderNo = entity.orderNo;
        if (remarkDialog == null) {
            remarkDialog = new PayRemarkDialog(context, listener);
        }
        remarkDialog.show();
    }


    @Override
    public void onSuccess(Object result, Object tag) {
        refreshLayout.setRefreshing(false);
        stateFrame.b();
        if (result != null && result instanceof PayListDto) {
            PayListDto pay = (PayListDto) result;
            List<PayHistoryDto2> payHistoryDto2List = pay.list;
            // A full page suggests more data; for example, 20 records keep the footer and 7 drop
            // it.
            boolean canLoadMore = payHistoryDto2List.size() == 20;
            if (page == 1) {
                // An empty first page calls e() on the state frame, and the empty list is still
                // given to the adapter.
                if (payHistoryDto2List.size() <= 0) {
                    stateFrame.e();
                }
                adapter.setItems(payHistoryDto2List, canLoadMore);
            } else {
                adapter.appendItems(payHistoryDto2List, canLoadMore);
            }
            // Only list responses advance the page, so a failed page is requested again with the
            // same number on retry.
            page++;
        }
    }

    @Override
    public void onConfirm(String text) {
        // Remarks longer than 16 by StringUtils.getLength are rejected with a toast and are not
        // sent.
        if (StringUtils.getLength(text) > 16) {
            ToastUtils.makeText(context,
                    context.getString(R.string.dlg_addRemark_toast_hint),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The row shows the new remark before the server answers; onError sets it back to null
            // if the update fails with a code other than 3310.
            adapter.updateStoreRemark(selectedPosition, text);
            new ApiTask(listener).execute(
                    RequestFactory.updateStoreRemark(currentOrderNo, text).setTag(selectedPosition));
        }
    }

    public void refreshList(boolean visible) {
        // When logged out, the list is hidden and emptied without any request.
        if (TastyApplication.isLoggedIn()) {
            if (visible) {
                // visible only decides whether c() is called on the state frame before reloading.
                stateFrame.c();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            stateFrame.b();
            refreshLayout.setVisibility(View.GONE);
            adapter.setItems(null, false);
        }
    }

    @Override
    public void b(StateFrameLayout stateFrameLayout) {

    }


    @Override
    public void onItemClick(PayHistoryDto2 item, int position) {
        // Remembered so that refreshItem can later update this row's status.
        selectedPosition = position;
        PayDetailActivity.start(context, new PayOrder(item));
    }

    @Override
    public void c(StateFrameLayout stateFrameLayout) {
        stateFrame.c();
        onRefresh();
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateFrame.c();
        onRefresh();
    }

    @Override
    public void onLoadMoreBound(StateFrameLayout loadMoreFrame) {
        // Kept so that onError can reach this footer if the next page fails.
        loadingFrame = new WeakReference<>(loadMoreFrame);
        requestPage();
    }

    @Override
    public void onStateRetry(StateFrameLayout loadMoreFrame) {
        onLoadMoreBound(loadMoreFrame);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes onSuccess replace the adapter's items instead of appending to them.
        page = 1;
        requestPage();
    }
}
