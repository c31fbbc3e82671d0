/*
 * Shows a paged list of comments loaded from the server, with a state layout, pull-to-refresh and
 * load-more driven by the adapter. The first page is requested after creation, on refresh and from
 * the state click callback, tagged "getFirstPage". Later pages come from onLoadMore and onRetry
 * with the last item's id and time and no tag. The callbacks use that tag to tell the pages apart:
 * a first page replaces the adapter's comments, and a later one is appended. For a failed later
 * page, the layout handed over by the adapter is reached through a weak reference.
 */
package com.obvanor.tasty.business.operator.comment;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.storedetails.adapter.CommentAdapter;
import com.obvanor.tasty.business.customer.storedetails.adapter.CommentAdapterListener;
import com.obvanor.tasty.entity.order.comment.StoreCommentDto;
import com.obvanor.tasty.entity.order.comment.StoreCommentListDto;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;

import java.lang.ref.WeakReference;

/**
 * 查看评论列表
 */
public class ViewCommentActivity extends BaseActivity implements h, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CommentAdapterListener, TaskListener {

    private StateFrameLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Layout passed in by the last onLoadMore or onRetry call, used only by onError for later
     * pages. It is weak, so get() can return null; the resulting exception is caught there.
     */
    private WeakReference<StateFrameLayout> layoutRef;

    private ViewCommentActivity activity = this;

    /**
     * Created with this activity as its listener, which is how onLoadMore and onRetry are reached.
     */
    private CommentAdapter adapter = new CommentAdapter(activity);

    public static void  start(Context context) {
        context.startActivity(new Intent(context, ViewCommentActivity.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_comment);
        stateLayout = (StateFrameLayout) findViewById(R.id.avc_sfl_state);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.avc_srl_list);
        View backView = findViewById(R.id.avc_iv_back);
        backView.setOnClickListener(activity);
        RecyclerView listView = (RecyclerView) findViewById(R.id.avc_rv_list);

        MaterialLoadingProgressDrawable materialLoadingProgressDrawable = new MaterialLoadingProgressDrawable(stateLayout);

        stateLayout.a(
                materialLoadingProgressDrawable,
                ContextCompat.getDrawable(this, R.drawable.ic_loading_error),
                null
        );

        stateLayout.setOnStateClickListener(activity);

        // Inflated against stateLayout without attaching, so the XML layout params are kept and
        // can be cast to FrameLayout.LayoutParams.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.item_commentdialog_empty, stateLayout, false);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());


        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(activity);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_storecomment_dialog), 1));
        listView.setAdapter(adapter);

        adapter.setShowTail(true);

        stateLayout.c();
    }

    @Override
    public void onError(ApiResult result) {
        // A non-null tag marks a first-page request: the error goes to the main state layout and
        // the refresh spinner stops. Otherwise it goes to the layout stored in layoutRef.
        if (result.getTag() != null) {
            //第一页数据
            stateLayout.d();
            refreshLayout.setRefreshing(false);
        } else {
            try {
                layoutRef.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Object object, Object extra) {
        // Responses of any other type are ignored, and the refresh spinner keeps running.
        if (object != null && object instanceof StoreCommentListDto) {
            stateLayout.b();
            refreshLayout.setRefreshing(false);

            StoreCommentListDto dto = (StoreCommentListDto) object;//服务器返回数据

            // A null list leaves the adapter untouched, and a non-null extra marks the first page.
            if (null != dto.commentList) {//有评论
                if (null != extra) {//extra != null 说明是第一页
                    //刷新刚进入界面的第一页
                    if (dto.commentList.size() == 0) {//空页面
                        // An empty first page still reaches setComments below, so any old comments
                        // are cleared.
                        stateLayout.e();
                    }

                    adapter.setComments(dto.commentList);
                } else {
                    adapter.appendComments(dto.commentList);
                }

            }
        }
    }

    /**
     * Registered through setOnStateClickListener; it resets the layout and reloads the first page.
     */
    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateLayout.c();
        loadFirstPage();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Runs once initContent has set up the views and adapter, so the response has somewhere to
        // go.
        loadFirstPage();
    }

    private void loadFirstPage() {


        // Page size 30; the zeros take the place of the comment id and time that loadPage uses as
        // its cursor. The non-null tag is what the callbacks use to recognise the first page.
        new ApiTask(activity).execute(RequestFactory.getCommentList(30, 0, 0).setTag("getFirstPage"));
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        stateLayout.b();

        loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Both callers pass a null tag, so the responses take the append and layoutRef branches.
     */
    private void loadPage(long commentId, long timeStamp, Object extra) {


        new ApiTask(activity).execute(RequestFactory.getCommentList(30, commentId, timeStamp).setTag(extra));
    }

    @Override
    public void onLoadMore(StateFrameLayout layout, StoreCommentDto lastItem) {
        // Kept so that onError can report a failed page to this layout.
        layoutRef = new WeakReference<StateFrameLayout>(layout);
        //加载更多数据
        loadPage(lastItem.commentId, lastItem.createTime, null);

    }

    @Override
    public void onRetry(StateFrameLayout layout, StoreCommentDto lastItem) {
        //重试
        layoutRef = new WeakReference<StateFrameLayout>(layout);
        // Repeats the same cursor request as onLoadMore.
        loadPage(lastItem.commentId, lastItem.createTime, null);
    }
}
