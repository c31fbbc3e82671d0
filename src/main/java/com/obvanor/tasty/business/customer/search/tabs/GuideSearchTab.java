/*
 * Runs the news-item tab of search. onSearch stores the keyword, and loadData sends a paged
 * news-block search through ApiTask. onSuccess or onError then feed the reply into NewsAdapter and
 * the StateFrameLayout. The page and keyword fields are shared: onSearch sets page to 1, each
 * successful reply advances it, and load-more, retry and d() reissue the current page. Tapping an
 * item logs an analytics event and opens its url in EventActivity. initViews must run before the
 * search, suggest, clear and d() hooks, since they use fields set only there.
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
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.customer.search.SearchListener;
import com.obvanor.tasty.business.customer.search.SearchSuggestPresenter;
import com.obvanor.tasty.business.customer.search.adapter.NewsAdapter;
import com.obvanor.tasty.business.customer.search.adapter.NewsListener;
import com.obvanor.tasty.entity.news.NewsDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class GuideSearchTab extends SearchTabBase implements h, NewsListener, TaskListener {

    // models
    private final GuideSearchTab self = this;
    private SearchSuggestPresenter suggestList;
    /**
     * Field initializers run before the constructor body, so the adapter exists when the
     * constructor calls initAdapter.
     */
    private final NewsAdapter guideAdapter = new NewsAdapter(self);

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

    public GuideSearchTab() {
        initAdapter();
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_search_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        stateLayout = (StateFrameLayout) findView(R.id.fsg_sfl_state);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.fsg_rv_guide);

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
        recyclerView.setAdapter(guideAdapter);

        // Only the suggest request differs per tab. The host activity must implement
        // SearchListener, or this cast throws ClassCastException.
        suggestList = new SearchSuggestPresenter(
                (ListView) findView(R.id.fsg_lv_suggest),
                (SearchListener) getActivity()) {
            @Override
            protected ApiRequest buildRequest(String query) {
                return RequestFactory.searchNewsBlockSuggest(query);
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
        guideAdapter.setKeyword(TastyApplication.getImgServer(0));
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
        new ApiTask(self).execute(RequestFactory.searchNewsBlock(page, keyword));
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
        List<NewsDto> list = (List<NewsDto>) result;

        // if came with a list of 500 items, assume there is more to load, with full page of 500 items
        boolean hasMore = list.size() == 500;

        // Example: after onSearch, page is 1. A reply of 500 items calls setItems with hasMore
        // true and makes page 2, so a later load-more asks for page 2 and appends what it gets.
        if (page == 1) {
            // On an empty first page, e() is called and the adapter still receives the empty list
            // with hasMore false.
            if (list.size() <= 0) {
                stateLayout.e();
            }
            guideAdapter.setItems(list, hasMore);
        } else {
            guideAdapter.appendItems(list, hasMore);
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
    public void onNewsClick(NewsDto dto) {
        KeyboardUtils.hideKeyboard(getActivity());
        // The attribute marks the event as coming from search. The event id is a string resource
        // read through the activity.
        final HashMap<String, String> map = new HashMap<>();
        map.put("source", "search");
        MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_guide_from_guideList), map);
        // Launches with the item's url, the fixed tag newsBlockHtml5, its share flag and its bid
        // as an int.
        EventActivity.launchWithShare(getContext(), dto.url, "newsBlockHtml5", dto.canShare, (int) dto.bid);
    }

    @Override
    public void onAuthorClick(NewsDto dto) {
        Toast.makeText(getContext(), "onAuthorClick", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClear() {
        super.onClear();

        suggestList.clearSuggestions();
        // Passes null with hasMore false to the adapter, then calls b(). page and keyword are kept
        // until the next onSearch.
        guideAdapter.setItems(null, false);
        stateLayout.b();
    }
}
