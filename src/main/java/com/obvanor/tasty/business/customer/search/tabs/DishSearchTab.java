/*
 * Runs the dish tab of search. onSearch stores the keyword, and loadData sends a paged dish search
 * through ApiTask. onSuccess or onError then feed the reply into DishAdapter and the
 * StateFrameLayout. The page and keyword fields are shared by these calls: onSearch resets page to
 * 1, each successful reply advances it, and load-more, retry and d() reissue the request for the
 * current page. initViews must run before onSearch, onSuggest, onClear or d(), because those use
 * suggestList and stateLayout, which are set only there.
 */
package com.obvanor.tasty.business.customer.search.tabs;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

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
import com.obvanor.tasty.business.customer.common.c.DishActionHandler;
import com.obvanor.tasty.business.customer.common.c.DishSource;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.search.SearchListener;
import com.obvanor.tasty.business.customer.search.SearchSuggestPresenter;
import com.obvanor.tasty.business.customer.search.adapter.DishAdapter;
import com.obvanor.tasty.business.customer.search.adapter.DishListener;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class DishSearchTab extends SearchTabBase implements h, DishListener, TaskListener {

    // models
    private final DishSearchTab self = this;
    private SearchSuggestPresenter suggestList;
    /**
     * Field initializers run before the constructor body, so the adapter already exists when the
     * constructor calls initAdapter.
     */
    private final DishAdapter dishAdapter = new DishAdapter(self);
    /**
     * Created on the first non-null dish click, bound to that click's activity, and reused after
     * that.
     */
    private DishActionHandler dishActionHelper;

    // data
    private int page = 1;
    /**
     * Kept from the last onSearch; load-more, retry and d() reuse it unchanged.
     */
    private String keyword;

    // views
    private WeakReference<StateFrameLayout> stateRef;
    // b() shows the content, c() loading, d() the error state, e() the empty view
    private StateFrameLayout stateLayout;

    public DishSearchTab() {
        initAdapter();
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_search_dish;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        stateLayout = (StateFrameLayout) findView(R.id.fsd_sfl_state);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.fsd_rv_dish);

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
        recyclerView.setAdapter(dishAdapter);

        // The anonymous subclass only chooses the dish-suggest request. The host activity is cast
        // to SearchListener, so an activity that does not implement it throws ClassCastException
        // here.
        suggestList = new SearchSuggestPresenter(
                (ListView) findView(R.id.fsd_lv_suggest),
                (SearchListener) getActivity()) {
            @Override
            protected ApiRequest buildRequest(String query) {
                return RequestFactory.searchDishSuggest(query);
            }
        };
    }

    @Override
    public void onStartGot() {
        super.onStartGot();
        // Reapplies the getImgServer(0) value to the adapter each time onStartGot runs, after the
        // constructor first set it.
        initAdapter();
    }

    private void initAdapter() {
        dishAdapter.setKeyword(TastyApplication.getImgServer(0));
    }

    @Override
    public void d(StateFrameLayout container) {
        // Calls c() and then repeats the request for the current page and keyword, without
        // resetting either.
        stateLayout.c();
        loadData();
    }

    @Override
    public void onSearch(String event) {
        super.onSearch(event);

        suggestList.hide();
        stateLayout.c();
        // With page reset to 1, the next reply replaces the list instead of appending to it, and a
        // failure goes to the whole-layout error branch.
        page = 1;
        keyword = event;
        loadData();
    }

    @Override
    public void onLoadMore(StateFrameLayout container) {
        // Holds the requesting container weakly so that onError can call d() on it if the next
        // page fails.
        stateRef = new WeakReference<>(container);
        loadData();
    }

    @Override
    public void onRetry(StateFrameLayout container) {
        stateRef = new WeakReference<>(container);
        loadData();
    }

    private void loadData() {
        // Requests a page size of 500, the same count onSuccess uses to decide whether another
        // page may exist.
        new ApiTask(self).execute(RequestFactory.searchDishes(page, 500, keyword));
    }

    @Override
    public void onSuggest(String event) {
        super.onSuggest(event);

        suggestList.requestSuggest(event);
    }

    @Override
    public void onSuccess(Object result, Object data) {
        // b() runs before the type check, so even a null or non-List reply reaches it. Such a
        // reply leaves page unchanged.
        stateLayout.b();

        if (result == null || !(result instanceof List))
            return;

        // The cast checks only that result is a List; the element types are not checked at
        // runtime.
        List<DishDto> list = (List<DishDto>) result;

        // if came with a list of 500 items, assume there is more to load, with full page of 500 items
        boolean hasMore = list.size() == 500;

        // Example: a new search returns 500 dishes, so setDishes gets hasMore true and page
        // becomes 2. A load-more then returns 120 dishes, so appendDishes gets hasMore false and
        // page becomes 3.
        if (page == 1) {
            // On an empty first page, e() is called and the adapter still receives the empty list
            // with hasMore false.
            if (list.size() <= 0) {
                stateLayout.e();
            }
            dishAdapter.setDishes(list, hasMore);
        } else {
            dishAdapter.appendDishes(list, hasMore);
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
            // If stateRef is null or its referent has been cleared, the exception is caught and
            // printed, and b() still runs.
            try {
                stateRef.get().d();
            } catch (Exception de) {
                de.printStackTrace();
            }
            stateLayout.b();
        }
    }

    @Override
    public void onDishClick(DishDto dto) {
        if (dto != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            if (dishActionHelper == null) {
                dishActionHelper = new DishActionHandler(self.getActivity(), DishSource.SEARCH);
            }
            dishActionHelper.showDish(dto.dishKey);
            AnalyticsEvents.trackDishSearchDishCard(dto.dishKey);
        }
    }

    @Override
    public void onProviderClick(DishDto dto) {
        // Passes the fixed values 0L and false along with the store id and name.
        MiniBlogActivity.startWithDish(self.getActivity(), dto.storeId, dto.storeName, 0L, false);
    }

    @Override
    public void onClear() {
        super.onClear();

        suggestList.clearSuggestions();
        // Passes null with hasMore false to the adapter, then calls b(). page and keyword stay as
        // they are until the next onSearch.
        dishAdapter.setDishes(null, false);
        stateLayout.b();
    }

}
