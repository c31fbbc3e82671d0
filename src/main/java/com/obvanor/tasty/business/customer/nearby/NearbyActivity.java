/*
 * Loads nearby stores in pages of PAGE_SIZE through the store index request, filtered by the
 * current tags, and feeds them into OperatorListAdapter. Every request carries a tag that
 * onSuccess and onError use to route the reply: an Integer page number for list pages, or the
 * OperatorDto itself for a favorite toggle. Page 1 replaces the list and decides the outer state
 * layout. Later pages append to the list and report failure on the layout handed over by the last
 * load-more call. A new filter result or d replaces the tags or retries, and the list starts again
 * from page 1.
 */
package com.obvanor.tasty.business.customer.nearby;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.filter.StoreFilterActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.holder.OperatorActionListener;
import com.obvanor.tasty.business.customer.nearby.list.OperatorListAdapter;
import com.obvanor.tasty.entity.store.operator.OperatorDto;

import java.util.List;

/**
 * Stores near the user's position, page by page, limited to the tags passed as "extra_tags" or
 * picked in StoreFilterActivity.
 */
public class NearbyActivity extends BaseActivity implements h, View.OnClickListener, OperatorActionListener, TaskListener {

    /**
     * Both the requested page size and the full-page test in onSuccess use this value.
     */
    private static final int PAGE_SIZE = 20;
    private final NearbyActivity activity = this;
    private final OperatorListAdapter adapter = new OperatorListAdapter(activity);
    private StateFrameLayout stateLayout, loadMoreLayout;
    /**
     * Tag filter sent with every page request; it starts as the intent's "extra_tags", may be null
     * when that extra is absent, and is replaced by each filter result.
     */
    private String tags;
    /**
     * Last page number received; load-more asks for the one after it.
     */
    private int pageIndex;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        setupToolbar(R.id.nearby_toolbar);
        tags = getIntent().getStringExtra("extra_tags");
        findViewById(R.id.nearby_btn_filter).setOnClickListener(activity);

        stateLayout = (StateFrameLayout) findViewById(R.id.nearby_sfl_state);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_error), null);
        TextView empty = new TextView(activity);
        empty.setText(R.string.nearby_empty);
        stateLayout.c(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateLayout.setOnStateClickListener(activity);

        RecyclerView list = (RecyclerView) findViewById(R.id.nearby_rv_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setImageBaseUrl(TastyApplication.getImgServer(0));
        reload();
    }

    private void reload() {
        // The page 1 reply, whether success or error, decides what stateLayout shows next.
        stateLayout.c();
        load(1);
    }

    /**
     * The page number is the request's tag, so a reply tells which page it holds.
     */
    private void load(int page) {
        new ApiTask(activity).execute(RequestFactory.getStoreIndexPage(page, PAGE_SIZE, null, null, tags, false).setTag(page));
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // A favorite toggle reply: the flag is flipped only once the server has accepted the
        // change, and then the row is redrawn.
        if (tag instanceof OperatorDto) {
            adapter.toggleFavorite((OperatorDto) tag);
            adapter.refreshItem((OperatorDto) tag);
        } else if (tag instanceof Integer) {
            List<OperatorDto> operators = (List<OperatorDto>) data;
            // A full page means there may be more.
            boolean more = operators != null && operators.size() >= PAGE_SIZE;
            // pageIndex follows the reply's page, e.g. 20 stores on page 2 give more = true and
            // pageIndex 2, so the next load-more asks for page 3; 13 stores or a null list give
            // more = false.
            pageIndex = (Integer) tag;
            if (pageIndex == 1) {
                adapter.setOperators(operators, more);
                // The empty check reads the adapter after it has taken the list, so a null or
                // empty page 1 takes the e() branch.
                if (adapter.isEmpty()) stateLayout.e();
                else stateLayout.b();
            } else {
                // more is passed on so the adapter knows whether another page may follow.
                adapter.appendOperators(operators, more);
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        // A failed toggle leaves the flag as it was and only redraws the row.
        if (result.getTag() instanceof OperatorDto) {
            adapter.refreshItem((OperatorDto) result.getTag());
        } else if (Integer.valueOf(1).equals(result.getTag())) {
            stateLayout.d();
        } else if (loadMoreLayout != null) {
            loadMoreLayout.d();
        }
    }

    @Override
    public void d(StateFrameLayout layout) {
        reload();
    }

    @Override
    public void onClick(View v) {
        // Request code 1 links the filter result back to onActivityResult; "empty_data" tells the
        // filter screen whether the list is empty.
        startActivityForResult(new Intent(activity, StoreFilterActivity.class).putExtra("empty_data", adapter.isEmpty()), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An OK result must carry an intent, because data is read without a null check; the
            // new tags, possibly null, replace the old ones.
            tags = data.getStringExtra("tags");
            reload();
        }
    }

    @Override
    public boolean canToggleLike(OperatorDto item) {
        // Logged-out users trigger the need-login broadcast and get false, so the toggle does not
        // go ahead.
        if (!TastyApplication.isLoggedIn()) {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
            return false;
        }
        // Sends 0 when the store is already a favorite and 1 otherwise; the item is the tag, so
        // the reply reaches the OperatorDto branches.
        new ApiTask(activity).execute(RequestFactory.favStore(item.fav ? 0 : 1, Long.toString(item.id)).setTag(item));
        return true;
    }

    @Override
    public void onOperatorClick(OperatorDto item) {
        startActivity(new Intent(activity, MiniBlogActivity.class)
                .putExtra("shop_name", item.name).putExtra("shop_id", item.id));
    }

    @Override
    public void onLoadMoreRequested(StateFrameLayout layout) {
        // Kept so that a failed page can be shown on the layout that asked for it.
        loadMoreLayout = layout;
        load(pageIndex + 1);
    }

    @Override
    public void onLoadMoreRetry(StateFrameLayout layout) {
        // A retry repeats the request for the page after pageIndex, because a failed page never
        // advances pageIndex.
        onLoadMoreRequested(layout);
    }
}
