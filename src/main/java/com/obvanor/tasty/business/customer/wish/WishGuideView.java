/*
 * Builds and drives the guides tab of the wish list with the same layout wiring as the other wish
 * tabs: a StateFrameLayout wrapping a SwipeRefreshLayout and RecyclerView, plus an empty view
 * whose button leads to the NEWS tab. Loading is a single unpaged ApiTask request. Each successful
 * List result replaces the adapter's guides, and each failure calls d() on the layout. reload
 * checks login first, while onRefresh and d() send the request directly. Long-pressing a guide
 * opens a shared CancelFavoriteDialog, and onConfirmed removes the confirmed guide.
 */
package com.obvanor.tasty.business.customer.wish;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.wishlist.adapter.GuideActionListener;
import com.obvanor.tasty.business.customer.wishlist.adapter.GuideAdapter;
import com.obvanor.tasty.business.customer.wishlist.dialog.CancelFavoriteDialog;
import com.obvanor.tasty.business.customer.wishlist.dialog.ConfirmListener;
import com.obvanor.tasty.entity.wish.list.GuideDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏 - 我的心愿单 攻略Tab视图
 */
public class WishGuideView implements h,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        GuideActionListener,
        ConfirmListener,
        TaskListener {

    private final Context context;
    private final StateFrameLayout stateLayout;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;

    private final GuideAdapter adapter;
    /**
     * Created on the first long press and reused; confirmations come back to onConfirmed.
     */
    private CancelFavoriteDialog detailPresenter;

    /**
     * Alias of this, used for every listener and callback registration.
     */
    private final WishGuideView self = this;

    public WishGuideView(Context context, ViewGroup container) {
        this.adapter = new GuideAdapter(self);

        this.context = context;
        // Inflated only for layout parameters; the caller must attach getView() itself.
        this.stateLayout = (StateFrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_wish_guide, container, false);
        this.refreshLayout = (SwipeRefreshLayout) stateLayout.findViewById(R.id.wish_srl_guide);
        this.recyclerView = (RecyclerView) stateLayout.findViewById(R.id.wish_rv_guide);
        this.recyclerView.setHasFixedSize(true);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error), null);

        // 空数据视图
        View empty = LayoutInflater.from(context).inflate(R.layout.item_main_empty, stateLayout, false);
        ((TextView)empty.findViewById(R.id.ime_tv_title)).setText(R.string.wish_no_guide_title);
        ((TextView)empty.findViewById(R.id.ime_tv_content)).setText(R.string.wish_no_guide_content);
        ((TextView)empty.findViewById(R.id.ime_btn_action)).setText(R.string.find_info);
        // The button text was just changed to find_info. Clicks go to onClick, which jumps to the
        // NEWS main tab.
        empty.findViewById(R.id.ime_btn_action).setOnClickListener(self);
        // Inflating against stateLayout without attaching is what gives the empty view FrameLayout
        // parameters for this cast.
        stateLayout.c(empty, (FrameLayout.LayoutParams)empty.getLayoutParams());

        refreshLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_light
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(context, R.drawable.divider_wish_list),
                1));
        recyclerView.setAdapter(adapter);

        stateLayout.setOnStateClickListener(self);
        refreshLayout.setOnRefreshListener(self);
    }

    private void loadData() {
        // Sends one request with no page and no tag, so every success replaces the full list and
        // onSuccess ignores its tag argument.
        new ApiTask(self).execute(RequestFactory.getBlockedNewsUsers());
    }

    public View getView() {
        return stateLayout;
    }

    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        // Every failure takes the same path, because there are no pages to tell apart here.
        stateLayout.d();
    }

    @Override
    public void onGuideLongClick(GuideDto guide) {
        if (detailPresenter == null) {
            detailPresenter = new CancelFavoriteDialog(context);
            detailPresenter.setListener(self);
        }
        // Loads the guide into the dialog. A confirmation arrives in onConfirmed through the
        // listener set above.
        detailPresenter.prepareGuide(guide);
    }

    @Override
    public void onGuideClick(GuideDto guide, int position) {
        // Records a MobclickAgent event with source wishList under the
        // user_enter_guide_from_guideList string. It then opens the guide URL in EventActivity
        // with the fixed type newsBlockHtml5, the guide's share flag and its bid cast to int.
        Map<String, String> value = new HashMap<>();
        value.put("source", "wishList");
        MobclickAgent.onEvent(context, context.getString(R.string.user_enter_guide_from_guideList), value);
        EventActivity.launchWithShare(context, guide.url, "newsBlockHtml5", guide.canShare, (int)guide.bid);
    }

    @Override
    public void onConfirmed(Object extra) {
        // An extra that is not a GuideDto removes nothing, but the list is still checked for
        // emptiness.
        if (extra != null && extra instanceof GuideDto) {
            adapter.removeGuide((GuideDto)extra);
        }
        if (adapter.isEmpty()) {
            stateLayout.e();    // 空数据
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Both calls run before the type check, so they also run for results that are then
        // ignored.
        refreshLayout.setRefreshing(false);
        stateLayout.b();

        if (result == null || !(result instanceof List)) {
            return;
        }

        // An empty result calls e(), and the empty list is still passed to setGuides.
        if (((List)result).size() <= 0) {
            stateLayout.e();
        }
        adapter.setGuides((List<GuideDto>)result);
    }

    /**
     * 按关键字过滤
     * @param key 关键字
     */
    public void filter(String key) {
        // Only changes the adapter's keyword; no new request is sent.
        adapter.setKeyword(key);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // When logged in, calls c() and fetches. When logged out, calls e() and passes null to
        // setGuides without sending a request.
        if (TastyApplication.isLoggedIn()) {
            stateLayout.c();
            loadData();
        } else {
            stateLayout.e();
            adapter.setGuides((List<GuideDto>)null);
        }
    }

    /**
     * 滚动到第一行
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    // 点击状态视图时重新加载
    @Override
    public void d(StateFrameLayout layout) {
        // Sends the same request as reload but skips the login check.
        stateLayout.c();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the empty view's button does nothing.
        switch (v.getId()) {
            case R.id.ime_btn_action:
                MainActivity.scrollTo(MainTab.NEWS, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the full request; onSuccess or onError turns the refresh indicator off.
        loadData();
    }
}
