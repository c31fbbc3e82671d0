/*
 * Runs the store tab of search. onSearch stores the keyword, and loadData sends a paged store
 * search through ApiTask. onSuccess or onError then feed the reply into StoreAdapter and the
 * StateFrameLayout. The page and keyword fields are shared: onSearch sets page to 1, each
 * successful reply advances it, and load-more, retry and d() reissue the current page. initViews
 * must run before the search, suggest, clear and d() hooks, since they use fields set only there.
 */
package com.obvanor.tasty.business.customer.search.tabs;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.search.SearchListener;
import com.obvanor.tasty.business.customer.search.SearchSuggestPresenter;
import com.obvanor.tasty.business.customer.search.adapter.StoreAdapter;
import com.obvanor.tasty.business.customer.search.adapter.StoreListener;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreSearchTab extends SearchTabBase implements h, StoreListener, TaskListener {

    // models
    private final StoreSearchTab self = this;
    private SearchSuggestPresenter suggestList;
    /**
     * Field initializers run before the constructor body, so the adapter exists when the
     * constructor calls initAdapter.
     */
    private final StoreAdapter storeAdapter = new StoreAdapter(self);

    // data
    private int page;
    /**
     * Kept from the last onSearch; load-more, retry and d() reuse it unchanged.
     */
    private String keyword;

    // views
    private WeakReference<StateFrameLayout> stateRef;
    // b() shows the content, c() loading, d() the error state, e() the empty view
    private StateFrameLayout stateLayout;

    public StoreSearchTab() {
        initAdapter();
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_search_store;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        stateLayout = (StateFrameLayout) findView(R.id.fss_sfl_state);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.fss_rv_store);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_loading_error),
                null);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_empty, stateLayout, false);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        stateLayout.setOnStateClickListener(self);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider_search_result),
                1));
        recyclerView.setAdapter(storeAdapter);

        // Only the store-suggest request is chosen here. The host activity must implement
        // SearchListener, or this cast throws ClassCastException.
        suggestList = new SearchSuggestPresenter(
                (ListView) findView(R.id.fss_lv_suggest),
                (SearchListener) getActivity()) {
            @Override
            protected ApiRequest buildRequest(String query) {
                return RequestFactory.searchStoreSuggest(query);
            }
        };
    }

    @Override
    public void onStartGot() {
        super.onStartGot();
        // Reapplies the getImgServer(0) value each time onStartGot runs, after the constructor
        // first set it.
        initAdapter();
    }

    private void initAdapter() {
        storeAdapter.setKeyword(TastyApplication.getImgServer(0));
    }

    @Override
    public void d(StateFrameLayout container) {
        // Calls c() and then repeats the request for the current page and keyword without
        // resetting either.
        stateLayout.c();
        loadData();
    }

    @Override
    public void onSearch(String event) {
        super.onSearch(event);

        suggestList.hide();
        stateLayout.c();
        // page starts at 0 in this class. Setting it to 1 makes the next reply replace the list,
        // and a failure goes to the whole-layout error branch.
        page = 1;
        keyword = event;
        loadData();
    }

    @Override
    public void onLoadMore(StateFrameLayout container) {
        // Held weakly so that onError can call d() on this container if the next page fails.
        stateRef = new WeakReference<>(container);
        loadData();
    }

    @Override
    public void onRetry(StateFrameLayout container) {
        stateRef = new WeakReference<>(container);
        loadData();
    }

    private void loadData() {
        // Requests a page size of 500, the count onSuccess compares against to set hasMore.
        new ApiTask(self).execute(RequestFactory.searchStores(page, 500, keyword));
    }

    @Override
    public void onSuggest(String event) {
        super.onSuggest(event);

        suggestList.requestSuggest(event);
    }

    @Override
    public void onSuccess(Object result, Object data) {
        // b() runs before the type check, so a null or non-List reply still reaches it and leaves
        // page unchanged.
        stateLayout.b();

        if (result == null || !(result instanceof List))
            return;

        // The cast checks only that result is a List; element types are unchecked at runtime.
        List<StoreDto> list = (List<StoreDto>) result;

        // if came with a list of 500 items, assume there is more to load, with full page of 500 items
        boolean hasMore = list.size() == 500;

        // Example: page 1 returns 500 stores, so setStores gets hasMore true and page becomes 2. A
        // load-more then returns 40 stores, so appendStores gets hasMore false and page becomes 3.
        if (page == 1) {
            // On an empty first page, e() is called and the adapter still receives the empty list
            // with hasMore false.
            if (list.size() <= 0) {
                stateLayout.e();
            }
            storeAdapter.setStores(list, hasMore);
        } else {
            storeAdapter.appendStores(list, hasMore);
        }
        // Page advances only on success, so a failed page is requested again by the next load-more
        // or retry.
        page++;
    }

    @Override
    public void onError(ApiResult error) {
        if (page == 1) {
            stateLayout.d();
        } else {
            try {
                // If stateRef is null or its referent is cleared, the exception is caught and
                // printed, and b() still runs.
                stateRef.get().d();
            } catch (Exception de) {
                de.printStackTrace();
            }
            stateLayout.b();
        }
    }

    @Override
    public void onStoreClick(StoreDto dto) {
        // A null dto is ignored; otherwise the keyboard is hidden before the store page is
        // started.
        if (dto != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            Intent intent = new Intent(getActivity(), MiniBlogActivity.class);
            intent.putExtra("shop_name", dto.name);
            intent.putExtra("shop_id", dto.id);
            startActivity(intent);
            // Logged after startActivity returns, using the same store id passed in the intent.
            AnalyticsEvents.trackStoreSearch(dto.id);
        }
    }

    @Override
    public void onClear() {
        super.onClear();

        suggestList.clearSuggestions();
        // Passes null with hasMore false to the adapter, then calls b(). page and keyword are kept
        // until the next onSearch.
        storeAdapter.setStores(null, false);
        stateLayout.b();
    }

}
