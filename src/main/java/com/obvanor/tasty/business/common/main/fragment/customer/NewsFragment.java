/*
 * Shows a paged news list in a tab and lets a logged-in user toggle favourites on its items. Both
 * kinds of request go through ApiTask and come back to onSuccess, which tells them apart by tag:
 * list loads carry the "getNewslist" string and favourite toggles carry the NewsDto itself. The
 * page field drives paging. A successful list result advances it, and refresh, login, logout and
 * the fav-refresh broadcast reset it to 1 before reloading. favPosition carries the tapped row
 * index from onLikeClick to the favourite result in onSuccess.
 */
package com.obvanor.tasty.business.common.main.fragment.customer;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.customer.news.adapter.NewsAdapter;
import com.obvanor.tasty.business.customer.news.adapter.NewsItemListener;
import com.obvanor.tasty.entity.news.NewsDto;
import com.obvanor.tasty.widget.decoration.ListDividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends TabFragment implements h, OnRefreshListener, NewsItemListener, TaskListener {
    public static CharSequence getTitle(Context context) {
        return context.getString(R.string.news);
    }

    public static Drawable getIconNormal(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_operator_normal);
    }

    public static Drawable getIconSelected(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_operator_selected);
    }

    private final NewsFragment self = this;
    /**
     * The adapter is built with this fragment as its listener, so item, like and load-more events
     * from rows call back into the handlers below.
     */
    private final NewsAdapter adapter = new NewsAdapter(self);

    /**
     * Index of the row whose favourite toggle was last sent. A later onLikeClick overwrites it
     * before the earlier result arrives.
     */
    private int favPosition;

    private StateFrameLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The "getNewslist" tag is what
     * onSuccess matches to tell a list result from a favourite result.
     */
    private void loadNews() {
        // page is read when the request is built, so a call right after a reset asks for page 1.
        ApiRequest r = RequestFactory.getNewsIndex(TastyApplication.getCityCode(), page)
                .setTag("getNewslist");
        new ApiTask(self).execute(r);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_news;
    }

    /**
     * 1-based number of the next page to request. After the first successful load it is 2, so
     * onLoadMore then fetches page 2.
     */
    private int page = 1;

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        final String action = intent.getAction();
        // The action only reaches here because addCustomActions registers it. It restarts the list
        // from page 1.
        if ("com.obvanor.tasty.action.ACTION_REFRESH_NEWS_FAV".equals(action)) {
            page = 1;
            loadNews();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        super.addCustomActions(filter);
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_NEWS_FAV");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        stateLayout = (StateFrameLayout) findView(R.id.newslist_sfl_order);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.newslist_srl_order);
        recyclerView = (RecyclerView) findView(R.id.newslist_rv_order);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_error), null);
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_news_list),1));
        recyclerView.setAdapter(adapter);
        stateLayout.setOnStateClickListener(self);
        refreshLayout.setOnRefreshListener(self);
        loadNews();
        // The image base URL is set again in onStartGot.
        adapter.setBaseUrl(TastyApplication.getImgServer(0));
    }

    @Override
    public void onError(ApiResult r) {
        refreshLayout.setRefreshing(false);
        // page only advances on success, so page 1 here means a failed first-page load (initial,
        // refresh, login or broadcast). A failed load-more takes the other branch.
        if (page == 1) {
            stateLayout.d();
        } else {
            stateLayout.b();
        }
    }

    @Override
    public void onItemClick(NewsDto dto) {
        Map<String, String> map = new HashMap<>();
        map.put("title", dto.title);
        MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_tap_guide_from_guide_page), map);

        // bid is converted through its decimal string, so parseInt throws NumberFormatException if
        // bid is outside int range.
        int id = Integer.parseInt(Long.toString(dto.bid));
        EventActivity.launchWithShare(getActivity(), dto.url, "newsBlockHtml5", dto.canShare, id);
    }

    @Override
    public void onLikeClick(int position, NewsDto dto) {
        if (TastyApplication.isLoggedIn()) {
            Map<String, String> map = new HashMap<>();
            map.put("category", "guideIndex");
            map.put("title", dto.title);
            MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_tap_fav), map);
            favPosition = position;
            // request the opposite of the current favourite state
            int fav = dto.fav == 1 ? 0 : 1;
            // For example, dto.fav 1 sends 0, and any other value sends 1. Tagging with the dto
            // makes onSuccess take the favourite branch.
            ApiRequest r = RequestFactory.favNewsBlock(fav, dto.bid)
                    .setTag(dto);
            new ApiTask(self).execute(r);
        } else {
            // When not logged in, no request is sent; the broadcast asks for login.
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    @Override
    public void onSuccess(Object r, Object action) {
        if (action != null ) {
            if (action.equals("getNewslist")) {
                // Views are touched only once initialized. The list is still handed to the adapter
                // when they are not.
                if (isInitialized()) {
                    refreshLayout.setRefreshing(false);
                    stateLayout.b();
                }
                // A null result returns before page++, so the same page is requested next time.
                if (r == null) return;
                if (r instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<NewsDto> list = (List<NewsDto>) r;
                    // Any non-empty page reports more. An empty page tells the adapter the list
                    // has ended; for example, an empty page 3 calls appendNews(empty, false).
                    boolean hasMore = list.size() > 0;
                    if (page == 1) {
                        if (list.size() <= 0) {
                            stateLayout.e();
                        }
                        adapter.setNewsList(list, hasMore);
                    } else {
                        adapter.appendNews(list, hasMore);
                    }
                    // page advances even for an empty list, so the next load-more asks for the
                    // page after it.
                    page++;
                }
            } else if (action instanceof NewsDto) {
                // The adapter flips the row at the stored favPosition. The broadcast then lets
                // other screens reload their favourite data.
                adapter.toggleFav(favPosition);
                sendAction("com.obvanor.tasty.action.ACTION_REFRESH_GUIDE");
            }
        }
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        page = 1;
        loadNews();
    }

    @Override
    public void onPageScrolled(int position) {
        super.onPageScrolled(position);
        // Logs the tab-entry event only when the scrolled position is this tab's own.
        if (position == getPosition()) {
            MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_guideList_from_tabbar));
        }
    }

    @Override
    public void onPageDeselected(int position) {
        super.onPageDeselected(position);
        if (position == getPosition()) {
            // jump straight to the top when far down, otherwise animate
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // For example, a first visible item of 25 jumps instantly, while 20 or less animates.
            if (llm.findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void d(StateFrameLayout view) {
        stateLayout.c();
        loadNews();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        adapter.setBaseUrl(TastyApplication.getImgServer(0));
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        page = 1;
        loadNews();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNews();
    }

    @Override
    public void onLoadMore() {
        // No reset here: it requests the page the last successful load advanced to.
        loadNews();
    }
}
