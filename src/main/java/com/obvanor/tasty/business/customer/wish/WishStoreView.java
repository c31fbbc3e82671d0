/*
 * Builds and drives the favourite-stores tab of the wish list, using the same StateFrameLayout,
 * SwipeRefreshLayout, RecyclerView and empty-view wiring as the other wish tabs. A single ApiTask
 * request returns a StoreInfoDto. Its favList and wantList are merged into one list of plain
 * Objects and handed to the adapter, replacing what was shown. Click and long-press handlers
 * branch on whether an item is a WishStoreDto or a NewsStoreInfoFav, and each branch opens a
 * different screen or dialog mode. onConfirmed removes whatever non-null item the dialog returns.
 */
package com.obvanor.tasty.business.customer.wish;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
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
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.business.customer.wishlist.adapter.WishStoreActionListener;
import com.obvanor.tasty.business.customer.wishlist.adapter.WishStoreAdapter;
import com.obvanor.tasty.business.customer.wishlist.dialog.CancelFavoriteDialog;
import com.obvanor.tasty.business.customer.wishlist.dialog.ConfirmListener;
import com.obvanor.tasty.entity.wish.list.NewsStoreInfoFav;
import com.obvanor.tasty.entity.wish.list.StoreInfoDto;
import com.obvanor.tasty.entity.wish.list.WishStoreDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏 - 我的心愿单 喜欢的店铺Tab视图
 */
public class WishStoreView implements h,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        WishStoreActionListener,
        ConfirmListener,
        TaskListener {

    private final Context context;
    private final StateFrameLayout stateLayout;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;

    private final WishStoreAdapter adapter;
    /**
     * Created on the first long press and reused for both item kinds.
     */
    private CancelFavoriteDialog detailPresenter;

    /**
     * Alias of this, passed for every listener and callback registration.
     */
    private final WishStoreView self = this;

    public WishStoreView(Context context, ViewGroup container) {
        this.adapter = new WishStoreAdapter(self);

        this.context = context;
        // Inflated without attaching; the caller adds getView() to its parent.
        this.stateLayout = (StateFrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_wish_store, container, false);
        this.refreshLayout = (SwipeRefreshLayout) stateLayout.findViewById(R.id.wish_srl_store);
        this.recyclerView = (RecyclerView) stateLayout.findViewById(R.id.wish_rv_store);
        this.recyclerView.setHasFixedSize(true);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error), null);

        // 空数据视图
        View empty = LayoutInflater.from(context).inflate(R.layout.item_main_empty, stateLayout, false);
        ((TextView)empty.findViewById(R.id.ime_tv_title)).setText(R.string.wish_no_store_title);
        ((TextView)empty.findViewById(R.id.ime_tv_content)).setText(R.string.wish_no_store_content);
        // Clicks go to onClick, which jumps to the TASTY main tab.
        empty.findViewById(R.id.ime_btn_action).setOnClickListener(self);
        // Inflating against stateLayout without attaching supplies the FrameLayout parameters cast
        // here.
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
        // Loads the whole list in one request with the fixed argument 0 and no tag; each success
        // replaces everything.
        new ApiTask(self).execute(RequestFactory.getFavEatNews(0));
    }

    public View getView() {
        return stateLayout;
    }

    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        // Every failure is treated alike, since there is no paging.
        stateLayout.d();
    }

    @Override
    public void onConfirmed(Object extra) {
        // Any non-null extra goes to removeItem, whatever its type. Null skips removal, but
        // emptiness is still checked.
        if (extra != null) {
            adapter.removeItem(extra);
        }
        if (adapter.isEmpty()) {
            stateLayout.e();    // 空数据
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        refreshLayout.setRefreshing(false);
        // These two calls run even when the result is not a StoreInfoDto and is ignored below.
        stateLayout.b();

        if (result == null || !(result instanceof StoreInfoDto)) {
            return;
        }

        // Merges both lists, with every favList entry ahead of every wantList entry. Example: 2
        // favList and 3 wantList items give 5 rows, and the first two come from favList.
        List<Object> list = new ArrayList<>();
        list.addAll(((StoreInfoDto)result).favList);
        list.addAll(((StoreInfoDto)result).wantList);

        // An empty merge calls e(), and the empty list is still passed to setItems.
        if (list.size() <= 0) {
            stateLayout.e();
        }
        adapter.setItems(list);
    }

    /**
     * 按关键字过滤
     * @param key 关键字
     */
    public void filter(String key) {
        adapter.setKeyword(key);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // When logged out, no request is sent: the method calls e() and passes null to setItems.
        if (TastyApplication.isLoggedIn()) {
            stateLayout.c();
            loadData();
        } else {
            stateLayout.e();
            adapter.setItems((List<Object>)null);
        }
    }

    @Override
    public void onItemLongClick(Object item) {
        // The dialog is created even when the item matches neither type below, and such an item is
        // then ignored.
        if (detailPresenter == null) {
            detailPresenter = new CancelFavoriteDialog(context);
            detailPresenter.setListener(self);
        }
        // The item's runtime type picks which prepare method the dialog receives.
        if (item instanceof WishStoreDto) {
            detailPresenter.prepareStore((WishStoreDto)item);
        } else if (item instanceof NewsStoreInfoFav) {
            detailPresenter.prepareNewsStore((NewsStoreInfoFav)item);
        }
    }

    /**
     * 滚动到第一行
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(Object item) {
        if (item instanceof WishStoreDto) {
            WishStoreDto store = (WishStoreDto) item;
            // Opens MiniBlogActivity with extras keyed shop_name and shop_id, then logs the click
            // with the store id.
            Intent intent = new Intent(context, MiniBlogActivity.class);
            intent.putExtra("shop_name", store.storeName);
            intent.putExtra("shop_id", store.storeId);
            context.startActivity(intent);
            AnalyticsEvents.trackStoreFavList(store.storeId);
        } else if (item instanceof NewsStoreInfoFav) {
            // Records a MobclickAgent event carrying the store name, then opens StoreInfoActivity
            // by sinfoId. Items of any other type do nothing.
            Map<String, String> value = new HashMap<>();
            value.put("name", ((NewsStoreInfoFav)item).storeName);
            MobclickAgent.onEvent(context, context.getString(R.string.user_enter_guideRes_from_wishList), value);
            StoreInfoActivity.start(context, ((NewsStoreInfoFav)item).sinfoId);
        }
    }

    // 点击状态视图时重新加载
    @Override
    public void d(StateFrameLayout layout) {
        // Sends the same request as reload without its login check.
        stateLayout.c();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the empty view's action button is matched; any other id does nothing.
        switch (v.getId()) {
            case R.id.ime_btn_action:       // 去寻找美味
                MainActivity.scrollTo(MainTab.TASTY, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the full request; onSuccess or onError stops the refresh indicator.
        loadData();
    }
}
