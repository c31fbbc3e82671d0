/*
 * Builds and drives the favourite-dishes tab of the wish list: the constructor inflates a
 * StateFrameLayout that holds a SwipeRefreshLayout and a RecyclerView, installs an empty view, and
 * registers this object as the listener for refresh, state clicks, list actions, dialog
 * confirmation and network results. Dishes are fetched 30 per page through ApiTask, and each
 * request is tagged with its page number. onSuccess accepts a reply only when its tag equals
 * pageNumber, replaces the list for page 1 and appends otherwise, then advances pageNumber. reload
 * and onRefresh restart from page 1, while onRetry, onLoadMore and d() fetch whatever page
 * pageNumber currently holds. Long-pressing a dish opens a shared CancelFavoriteDialog, and its
 * confirmation removes the dish in onConfirmed.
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
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.common.c.DishActionHandler;
import com.obvanor.tasty.business.customer.common.c.DishSource;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.wishlist.adapter.DishActionListener;
import com.obvanor.tasty.business.customer.wishlist.adapter.DishAdapter;
import com.obvanor.tasty.business.customer.wishlist.dialog.CancelFavoriteDialog;
import com.obvanor.tasty.business.customer.wishlist.dialog.ConfirmListener;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 收藏 - 我的心愿单  美味心愿Tab视图
 */
public class WishDishView implements h,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        DishActionListener,
        ConfirmListener,
        TaskListener {

    private final Context context;
    /**
     * Root returned by getView(). It is inflated without attaching, so the caller must add it to a
     * parent; the refresh layout and list are looked up inside it.
     */
    private final StateFrameLayout stateLayout;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;

    /**
     * Page to request next. It starts at 1, advances only when onSuccess accepts a reply, and is
     * reset to 1 by reload and onRefresh. onError leaves it unchanged, so the next fetch asks for
     * the same page again.
     */
    private int pageNumber = 1;
    private final DishAdapter adapter;
    /**
     * Created on the first dish click with DishSource.FAVLIST and reused for all later clicks.
     */
    private DishActionHandler favoriteAdder;
    /**
     * Built on the first long press and reused afterwards; its listener is this view, so
     * confirmations arrive in onConfirmed.
     */
    private CancelFavoriteDialog detailPresenter;
    /**
     * Layout passed to the latest onRetry or onLoadMore call. It is held weakly so this view does
     * not keep it alive, and only onError reads it, for pages after the first.
     */
    private WeakReference<StateFrameLayout> stateLayoutRef;

    /**
     * Alias of this, passed wherever the view registers itself as a listener or task callback.
     */
    private final WishDishView self = this;

    public WishDishView(Context context, ViewGroup container) {
        this.adapter = new DishAdapter(self);

        this.context = context;
        // The container only supplies layout parameters here (attachToRoot is false); nothing is
        // added to it.
        this.stateLayout = (StateFrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_wish_dish, container, false);
        this.refreshLayout = (SwipeRefreshLayout) stateLayout.findViewById(R.id.wish_srl_dish);
        this.recyclerView = (RecyclerView) stateLayout.findViewById(R.id.wish_rv_dish);
        this.recyclerView.setHasFixedSize(true);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error), null);

        // 空数据视图
        View empty = LayoutInflater.from(context).inflate(R.layout.item_main_empty, stateLayout, false);
        ((TextView)empty.findViewById(R.id.ime_tv_title)).setText(R.string.wish_no_dish_title);
        ((TextView)empty.findViewById(R.id.ime_tv_content)).setText(R.string.wish_no_dish_content);
        // The button's click is handled in onClick, which jumps to the TASTY main tab.
        empty.findViewById(R.id.ime_btn_action).setOnClickListener(self);
        // The empty view was inflated against stateLayout without attaching, which gives it
        // FrameLayout parameters that getLayoutParams() can return for this cast.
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
        // Requests 30 dishes for the current page and tags the request with that page number.
        // onSuccess compares the tag with pageNumber and uses the same 30 to compute hasMore, so
        // the two numbers must change together.
        new ApiTask(self).execute(RequestFactory.getFavDishList(pageNumber, 30).setTag(pageNumber));
    }

    public View getView() {
        return stateLayout;
    }

    @Override
    public void onRetry(StateFrameLayout layout) {
        // Records the calling layout so that onError can call d() on it if this request, which is
        // for a later page, fails.
        stateLayoutRef = new WeakReference<>(layout);
        loadData();
    }

    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        // A first-page failure calls d() on the view's own layout. A later-page failure calls d()
        // on the layout recorded by onRetry, then b() on the own layout; the dishes already loaded
        // are left untouched.
        if (pageNumber == 1) {
            stateLayout.d();
        } else {
            // get() returns null once the referent is collected, and stateLayoutRef is itself null
            // if onRetry has not run yet. The resulting exception is caught and printed, so b()
            // below still runs.
            try {
                stateLayoutRef.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateLayout.b();
        }
    }

    @Override
    public void onDishLongClick(DishDto dish) {
        if (detailPresenter == null) {
            detailPresenter = new CancelFavoriteDialog(context);
            detailPresenter.setListener(self);
        }
        // Loads the pressed dish into the dialog. A confirmation comes back through onConfirmed,
        // via the listener set above.
        detailPresenter.prepareDish(dish);
    }

    @Override
    public void onDishClick(DishDto dish, int position) {
        if (favoriteAdder == null) {
            favoriteAdder = new DishActionHandler(context, DishSource.FAVLIST);
        }
        // Opens the dish by its key, then records the fav-list card click with the same key.
        favoriteAdder.showDish(dish.dishKey);
        AnalyticsEvents.trackDishFavListDishCard(dish.dishKey);
    }

    @Override
    public void onConfirmed(Object extra) {
        // An extra that is not a DishDto, including null, removes nothing, but the emptiness check
        // below still runs.
        if (extra != null && extra instanceof DishDto) {
            adapter.removeDish((DishDto)extra);
        }
        if (adapter.isEmpty()) {
            stateLayout.e();    // 空数据
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // These two calls come before every check, so they run even for a reply that is dropped
        // below.
        refreshLayout.setRefreshing(false);
        stateLayout.b();

        if (result == null || !(result instanceof List)) {
            return;
        }

        // Drops replies whose tag no longer matches pageNumber. Example: page 3 is in flight and a
        // pull to refresh resets pageNumber to 1; the page 3 reply arrives with tag 3, fails 3 !=
        // 1, and is ignored. If two page-1 requests overlap, the first accepted reply moves
        // pageNumber to 2, so the second one is dropped.
        if (tag == null || !(tag instanceof Integer) || pageNumber != (int)tag) {
            return;
        }

        // A full page means more may follow: 30 items give true and 12 give false. With exactly 60
        // favourites, page 2 still reports true, and page 3 then returns 0 items, which are
        // appended with false.
        boolean hasMore = ((List)result).size() >= 30;

        if (pageNumber == 1) {
            // An empty first page calls e(), and the empty list is still passed to setDishes.
            if (((List)result).size() <= 0) {
                stateLayout.e();
            }
            adapter.setDishes((List<DishDto>)result, hasMore);
        } else {
            adapter.appendDishes((List<DishDto>)result, hasMore);
        }
        pageNumber++;               // 页码更新
    }

    /**
     * 按关键字过滤
     * @param key 关键字
     */
    public void filter(String key) {
        // Only the adapter's keyword changes; no request is made.
        adapter.setKeyword(key);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // When logged out, no request is sent. The method calls e() and hands the adapter null
        // with hasMore false.
        if (TastyApplication.isLoggedIn()) {
            stateLayout.c();
            // Reset before loadData so the request is tagged 1 and onSuccess takes the setDishes
            // branch.
            pageNumber = 1;
            loadData();
        } else {
            stateLayout.e();
            adapter.setDishes(null, false);
        }
    }

    @Override
    public void onLoadMore(StateFrameLayout layout) {
        // Loading more reuses the retry path, which records the layout and fetches the current
        // pageNumber.
        onRetry(layout);
    }

    @Override
    public void onProviderClick(DishDto dish) {
        // Opens the dish's store in MiniBlogActivity by its id and name, with fixed 0L and false
        // arguments.
        MiniBlogActivity.startWithDish(context, dish.storeId, dish.storeName, 0L, false);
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
        // Unlike reload, this skips the login check and keeps pageNumber, so it refetches the page
        // that last failed or the next one due.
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
        // Restarting at page 1 makes the reply replace the list. Any reply still pending for an
        // older page then fails the tag check in onSuccess.
        pageNumber = 1;
        loadData();
    }
}
