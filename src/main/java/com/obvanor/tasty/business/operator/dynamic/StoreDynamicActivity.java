/*
 * Lists store news a page of 20 at a time and lets the operator add a new item. The page field is
 * the next page to fetch. loadData always asks for it, and onSuccess moves it forward only after a
 * list arrives, so a failed page is requested again unchanged. Page 1 results replace the
 * adapter's items, and later pages are appended. The adapter calls onLoadMore or onRetry with its
 * footer layout, which is kept in layoutRef so onError can report the failure on that footer. A
 * RESULT_OK from IssueDynamicActivity restarts from page 1.
 */
package com.obvanor.tasty.business.operator.dynamic;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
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
import com.obvanor.tasty.business.operator.dynamic.adapter.OnDynamicActionListener;
import com.obvanor.tasty.business.operator.dynamic.adapter.StoreDynamicAdapter;
import com.obvanor.tasty.entity.storecard.DynamicDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreDynamicActivity extends BaseActivity
        implements h, View.OnClickListener, OnDynamicActionListener, TaskListener {

    private final StoreDynamicActivity activity = this;
    /**
     * The activity field is declared first, so it already holds this when the adapter is built;
     * reversing the two lines would hand the adapter null.
     */
    private final StoreDynamicAdapter adapter = new StoreDynamicAdapter(activity);

    private StateFrameLayout stateLayout;

    private int page = 1;

    private WeakReference<StateFrameLayout> layoutRef;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_dynamic);
        setupToolbar(R.id.asd_toolbar);
        findViewById(R.id.asd_btn_issue_dynamic).setOnClickListener(activity);

        stateLayout = (StateFrameLayout) findViewById(R.id.asd_sfl_state);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(this, R.drawable.ic_loading_error),
                null);
        stateLayout.setOnStateClickListener(activity);

        // Inflating with the parent but without attaching gives the view FrameLayout layout
        // params, which the cast below relies on.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_empty,
                stateLayout, false);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());

        RecyclerView dynamicList = (RecyclerView) findViewById(R.id.asd_rv_dynamic);
        dynamicList.setLayoutManager(new LinearLayoutManager(this));
        dynamicList.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider_store_dynamic),
                1));
        dynamicList.setAdapter(adapter);

        stateLayout.c();

        loadData();
    }

    private void loadData() {
        new ApiTask(activity).execute(RequestFactory.getStoreNewsPage(page, 20));
    }

    @Override
    public void onError(ApiResult result) {
        // The page number decides where the failure is shown. For page 1 it goes on the whole
        // layout. Otherwise it goes on the footer, after loadFailed, so the footer may request the
        // same page again.
        if (page == 1) {
            stateLayout.d();
        } else {
            adapter.loadFailed();
            try {
                layoutRef.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateLayout.b();
        }
    }

    @Override
    public void onSuccess(Object result, Object requestId) {
        stateLayout.b();
        if (result != null && result instanceof List) {
            List<DynamicDto> dynamicList = (List<DynamicDto>) result;
            if (page == 1) {
                // An empty first page still goes to setItems, which then sets hasMore false so no
                // footer is shown.
                if (dynamicList.size() == 0) {
                    stateLayout.e();
                }
                adapter.setItems(dynamicList);
            } else {
                adapter.appendItems(dynamicList);
            }
            // Example: after the first page succeeds, page becomes 2, so the next footer bind asks
            // for page 2.
            page++;
        }
    }

    @Override
    public void d(StateFrameLayout container) {
        stateLayout.c();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(StateFrameLayout container, DynamicDto extra) {
        layoutRef = new WeakReference<>(container);
        loadData();
    }

    @Override
    public void onRetry(StateFrameLayout container, DynamicDto extra) {
        layoutRef = new WeakReference<>(container);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            page = 1;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, IssueDynamicActivity.class), 1);
    }
}
