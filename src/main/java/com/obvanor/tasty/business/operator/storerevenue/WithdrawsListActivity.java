/*
 * Lists the store's withdrawals in pages of ten, with pull-to-refresh and load-more. Each request
 * asks for the current page. onSuccess replaces the adapter items for page 1 or appends them for
 * later pages, then advances the page. A refresh resets the page to 1, the adapter's loadMore
 * callback fetches the next one, and tapping an item opens WithdrawDetailActivity with its
 * withdrawId.
 */
package com.obvanor.tasty.business.operator.storerevenue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.storerevenue.adapter.StoreWithdrawsAdapter;
import com.obvanor.tasty.business.operator.storerevenue.adapter.StoreWithdrawsListener;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDto;
import com.obvanor.tasty.widget.call.CallDialog;

import java.util.List;

public class WithdrawsListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        StoreWithdrawsListener,
        TaskListener {

    private SwipeRefreshLayout refreshLayout;

    private CallDialog callDialog;

    /**
     * The next page to request; it starts at 1 and advances only after a successful list reply.
     */
    private int page = 1;
    private int pageSize = 10;

    private WithdrawsListActivity activity = this;

    /**
     * Built with this activity, which implements StoreWithdrawsListener for item clicks, calls and
     * load-more.
     */
    private StoreWithdrawsAdapter adapter = new StoreWithdrawsAdapter(activity);

    private void loadData() {
        new ApiTask(activity).execute(RequestFactory.getWithdrawList(page, pageSize));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraws);

        Toolbar toolbar = (Toolbar) findViewById(R.id.withdrawslist_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.withdrawslist_srl);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.withdrawslist_rv);

        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(activity);
        loadData();
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onError(ApiResult result) {
        // The page is left unchanged on error, so the next refresh or loadMore asks for the same
        // page again.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(StoreWithdrawsDto withdraw) {
        Intent intent = new Intent(activity, WithdrawDetailActivity.class);
        intent.putExtra("withdrawId", withdraw.withdrawId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        refreshLayout.setRefreshing(false);
        if (result != null && result instanceof List) {
            List list = (List) result;
            boolean loadMoreable = true;
            // A page shorter than pageSize is taken as the last one, e.g. 7 items with pageSize 10
            // turns load-more off; exactly 10 items keeps it on even if nothing follows.
            if (list.size() < pageSize) {
                loadMoreable = false;
            }
            if (page == 1) {
                if (list.size() <= 0) {
                }
                adapter.setItems(list, loadMoreable);
            } else {
                adapter.appendItems(list, loadMoreable);
            }
            // Advances on every list reply, empty ones included, so the reply to a refresh moves
            // page from 1 to 2.
            page++;
        }
    }

    //拨打电话
    @Override
    public void onCallPhone(String phone) {
        // One dialog is created on first use and reused, with its phone number updated on each
        // call.
        if (callDialog == null) {
            callDialog = new CallDialog(activity);
        }
        callDialog.setPhone(getString(R.string.call_store), phone);
        callDialog.show();
    }

    @Override
    public void loadMore() {
        // Uses the current page, which onSuccess has already advanced past the last loaded one.
        loadData();
    }
}
