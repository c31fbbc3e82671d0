/*
 * Full-screen dialog that lists all comments of one store, fetched in pages through ApiTask with
 * the dialog itself as task listener. A request from loadComments carries tag 0 and counts as a
 * first page: its result replaces the list and is reported to CommentDialogListener. Load-more and
 * retry requests carry no tag, so their results are appended and their failures go to the row held
 * in pendingLayout. setStoreId starts the first load at once, and swipe refresh or a state-layout
 * click loads the first page again.
 */
package com.obvanor.tasty.business.customer.storedetails.comment;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.storedetails.adapter.CommentAdapter;
import com.obvanor.tasty.business.customer.storedetails.adapter.CommentAdapterListener;
import com.obvanor.tasty.entity.order.comment.StoreCommentDto;
import com.obvanor.tasty.entity.order.comment.StoreCommentListDto;
import com.obvanor.tasty.widget.fullscreen.FullscreenDialog;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;

/**
 * 显示本店所有评论
 */
public class CommentDialog extends FullscreenDialog implements h, SwipeRefreshLayout.OnRefreshListener,

        CommentAdapterListener, TaskListener {
    /**
     * Always this; it is passed as the adapter, state, refresh and task listener.
     */
    private CommentDialog dialog;
    private long storeId;
    private StateFrameLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    private CommentDialogListener listener;
    /**
     * Row layout of the latest load-more or retry request, read by onError. The weak reference
     * lets the row be collected, so get may return null.
     */
    private WeakReference<StateFrameLayout> pendingLayout;

    public CommentDialog(Context context, CommentDialogListener listener) {
        super(context, R.layout.merge_storedetail_comment);

        dialog = this;
        adapter = new CommentAdapter(dialog);
        this.listener = listener;
        this.stateLayout = (StateFrameLayout) findViewById(R.id.msc_sfl_state);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.msc_srl_list);
        RecyclerView listView = (RecyclerView) findViewById(R.id.msc_rv_list);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error), null);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_commentdialog_empty, stateLayout, false);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        // Registers this dialog for state clicks; its d starts the first page over.
        stateLayout.setOnStateClickListener(dialog);

        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(dialog);

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context,
                R.drawable.divider_storecomment_dialog), 1));
        listView.setAdapter(adapter);
    }

    private void loadComments() {
        // Tag 0 marks the request as a first page for onSuccess and onError. The 30 and the two
        // zeroes are the same for every first-page request.
        new ApiTask(dialog).execute(RequestFactory.getStoreComments(storeId, 30, 0, 0).setTag(0));
    }

    // region 对内方法
    public void reload() {
        stateLayout.c();
        loadComments();
    }

    /**
     * Re-binds the adapter's rows with the new tag.
     */
    public void setTag(String tag) {
        adapter.setTag(tag);
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;

        // A request starts right away, so the store id must be set before the dialog has any data.
        reload();
    }
    // endregion

    // region 实现接口

    @Override
    public void onLoadMore(StateFrameLayout layout, StoreCommentDto comment) {
        // Each load-more or retry overwrites this, and any untagged failure reports to whatever
        // row is held here at that moment.
        pendingLayout = new WeakReference<>(layout);
        // No tag is set, so onSuccess appends the result. The comment's id and create time are
        // sent with the same 30 as the first page.
        new ApiTask(dialog).execute(RequestFactory.getStoreComments(storeId, 30, comment.commentId, comment.createTime));
    }

    @Override
    public void onError(ApiResult result) {
        // A non-null tag is treated as a failed first-page load. Any other failure is applied to
        // the pending load-more row; if that row is null or already collected, the exception is
        // caught.
        if (result.getTag() != null) {
            stateLayout.d();
            refreshLayout.setRefreshing(false);
            if (listener != null)
                listener.onRefreshDone();
        } else {
            try {
                pendingLayout.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The toast is shown only while the dialog is showing.
        if (isShowing())
            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // Any other data type is ignored, which leaves the refresh and state views as they were.
        if (data != null && data instanceof StoreCommentListDto) {
            // Both kinds of page stop the refresh indicator here.
            stateLayout.b();
            refreshLayout.setRefreshing(false);
            StoreCommentListDto response = (StoreCommentListDto) data;
            // A non-null tag means a first page from loadComments: the total and list are reported
            // first, then the adapter's list is replaced.
            if (tag != null) {
                if (listener != null)
                    listener.onCommentsLoaded(response.total, response.commentList);

                adapter.setComments(response.commentList);
            } else {
                // No tag means load-more or retry: appendComments adds the page, or removes the
                // load-more row when the page is empty.
                adapter.appendComments(response.commentList);
            }
            // Checked after both paths, so an empty first page and an empty list both reach e.
            if (adapter.isEmpty())
                stateLayout.e();
        }
    }

    @Override
    public void onRetry(StateFrameLayout layout, StoreCommentDto comment) {
        pendingLayout = new WeakReference<>(layout);
        // Same request as onLoadMore, so the result is handled the same way.
        new ApiTask(dialog).execute(RequestFactory.getStoreComments(storeId, 30, comment.commentId, comment.createTime));
    }

    @Override
    public void d(StateFrameLayout layout) {
        // A state-layout click starts the first page over.
        stateLayout.c();
        loadComments();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh fetches the first page again, which replaces the list on success.
        stateLayout.b();
        loadComments();
    }
    // endregion

    @Override
    public void show() {
        super.show();
        stateLayout.a();
    }
}
