/*
 * Home tab that requests the home page layout through an ApiTask, prunes and annotates the
 * returned pages, and hands them to HomePageAdapter for the RecyclerView. Loading starts from
 * pull-to-refresh, state-frame clicks, login, logout, location changes and reconnects. Every
 * response returns through onSuccess or onError, sorted by request tag: the string
 * "getHomePageList" for the page list, or the ItemDto itself for a favourite toggle. A dish open
 * requested while the fragment cannot show it is kept in pendingDishOpen and pendingDishKey until
 * onResume. Tab selection, pause, resume and the shared ScrollListener switch the adapter's auto
 * scroll on and off.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.ErrorCode;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.RequestParams;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.startup.StartupLoader;
import com.obvanor.tasty.business.customer.common.c.DishActionHandler;
import com.obvanor.tasty.business.customer.common.c.DishSource;
import com.obvanor.tasty.business.customer.d.HomePageTypes;
import com.obvanor.tasty.business.customer.d.a.HomePageAdapter;
import com.obvanor.tasty.business.customer.d.a.HomePageItemListener;
import com.obvanor.tasty.business.customer.location.AppLocationHelper;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.ItemActionListener;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyView;
import com.obvanor.tasty.entity.config.start.BarDto;
import com.obvanor.tasty.entity.store.homepage.HomePageDto;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.NetworkUtils;
import com.obvanor.tasty.util.SystemUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HomePageFragment extends TabFragment implements h,
    SwipeRefreshLayout.OnRefreshListener, HomePageItemListener, ItemActionListener,
    TaskListener {

  private final HomePageFragment owner = this;
  private RecyclerView recyclerView;
  /**
   * Package-visible so ScrollListener can toggle its auto scroll; it is built with this fragment
   * as its callback target.
   */
  final HomePageAdapter homePageAdapter = new HomePageAdapter(owner);
  private SwipeRefreshLayout refreshLayout;
  private StateFrameLayout stateFrame;
  /**
   * Created on the first openDish call and reused after that.
   */
  private DishActionHandler indexHelper;
  /**
   * Set by onStop only when the whole app has left the foreground; onResume consumes it once.
   */
  private boolean pendingResume = false;
  /**
   * Stays true until the first page list response, success or error, so ACTION_HOME_PAGE_FINISH is
   * sent only once.
   */
  private boolean firstLoad = true;
  /**
   * True after a successful response whose pages were all filtered out, cleared on error; while it
   * is set, onNetConnected does not reload.
   */
  private boolean listEmpty;
  /**
   * Lets a dish open requested by the arguments or a broadcast wait until onResume, which opens
   * pendingDishKey and clears the flag.
   */
  private boolean pendingDishOpen = false;
  private long pendingDishKey;
  private final RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);
  private NearbyView nearbyView;

  /**
   * Key handed to the adapter; onStartGot reads it again. loadHomePage declares its own local of
   * the same name and does not read this field.
   */
  private String cityCode = TastyApplication.getImgServer(0);

  /* ------------------------------ 过滤首页运营位 ------------------------------ */

  private void filterHomePages(List<HomePageDto> pages) {
    // Removes pages and items in place through the iterators, so the lists can shrink while they
    // are walked. A page whose type fails isHomeType is dropped. On other pages, each item whose
    // target fails isTargetType is dropped, and the page itself goes if no items remain. Example:
    // a home-type page with one valid and one invalid item keeps one item, and if both are invalid
    // the page is removed too. Expects a non-null items list on every home-type page.
    Iterator<HomePageDto> page = pages.listIterator();
    while (page.hasNext()) {
      HomePageDto p = page.next();
      if (HomePageTypes.isHomeType(p.type)) {
        // 有效
        Iterator<ItemDto> item = p.items.listIterator();
        while (item.hasNext()) {
          ItemDto i = item.next();
          if (!HomePageTypes.isTargetType(i.target)) {
            // 无效
            item.remove();
          }
        }
        if (p.items.isEmpty()) {
          // 无内容
          page.remove();
        }
      } else {
        page.remove();
      }
    }
  }

  /**
   * Wires the state frame with its three drawables and click callback, the refresh layout, and the
   * list. It must run before any callback that touches these fields.
   */
  private void initViews() {
    stateFrame = (StateFrameLayout) findView(R.id.homepage_sfl);
    stateFrame.a(// 加载中
        new MaterialLoadingProgressDrawable(stateFrame),
        // 加载失败
        ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_error),
        // 无内容
        ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_empty));
    stateFrame.setOnStateClickListener(owner);
    refreshLayout = (SwipeRefreshLayout) findView(R.id.homepage_srl);
    // 设置refresh颜色
    refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
        R.color.holo_blue_light, R.color.holo_green_light);
    refreshLayout.setOnRefreshListener(owner);
    recyclerView = (RecyclerView) findView(R.id.homepage_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(owner
        .getContext(), R.drawable.divider_home_page_list), 1));
    recyclerView.setAdapter(homePageAdapter);
    // With no item animator, adapter updates such as favourite changes apply without RecyclerView
    // change animations.
    recyclerView.setItemAnimator(null);

    homePageAdapter.setPageKey(cityCode);
    recyclerView.addOnScrollListener(scrollListener);
  }

  /**
   * Without location info no request is sent; a one-off location fix is started instead, and
   * onLocationChanged loads again once location info exists.
   */
  private void loadHomePage() {
    if (TastyApplication.hasLocationInfo()) {
      // The application's city code is sent only when the literal "020" contains it, and
      // String.contains also accepts any substring of that literal.
      String cityCode = "";
      if ("020".contains(TastyApplication.getCityCode())) {
        cityCode = TastyApplication.getCityCode();
      }
      AnalyticsEvents.indexLayout(cityCode);
      // onSuccess and onError recognise the page list response by this tag.
      new ApiTask(owner).execute(RequestFactory.getIndexLayout(cityCode).setTag("getHomePageList"));
    } else {
      AppLocationHelper helper = new AppLocationHelper(TastyApplication.getContext());
      helper.startOnceLocation();
    }
  }

  /**
   * Copies each page's title and type onto its items as clientTitle and clientType, so click
   * handlers can report which block an item came from. Pages with a null items list are skipped.
   */
  private void bindItemsToPage(List<HomePageDto> pages) {
    for (HomePageDto page : pages) {
      if (page.items != null) {
        for (ItemDto item : page.items) {
          item.clientTitle = page.title;
          item.clientType = page.type;
        }
      }
    }
  }

  @Override
  protected int getLayoutId(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return R.layout.fragment_main_home_page;
  }

  public static CharSequence getTitle(Context context) {
    return context.getString(R.string.tasty);
  }

  public static Drawable getTabIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_main_tasty_normal);
  }

  public static Drawable getTabIconSelected(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_main_tasty_selected);
  }

  @Override
  protected void onBroadcast(Context context, Intent intent) {
    super.onBroadcast(context, intent);
    String action = intent.getAction();
    if ("com.obvanor.tasty.action.ACTION_REFRESH_STORE_HOMEPAGE".equals(action)) {
      // Both favourite refresh actions update the adapter the same way; only the id extra differs,
      // and it defaults to -1 when missing.
      homePageAdapter.updateFavorite(recyclerView, intent.getLongExtra("storeId", -1),
          intent.getBooleanExtra("fav", false));
    } else if ("com.obvanor.tasty.action.ACTION_REFRESH_DISH_HOMEPAGE".equals(action)) {
      homePageAdapter.updateFavorite(recyclerView, intent.getLongExtra("dishKey", -1),
          intent.getBooleanExtra("fav", false));
    } else if ("com.obvanor.tasty.action.ACTION_AD_NULL".equals(action)) {
      nearbyView.hide();
    } else if ("com.obvanor.tasty.action.ACTION_AD_CLOSE".equals(action)) {
      nearbyView.hide();
    } else if ("com.obvanor.tasty.action.ACTION_HOME_OPEN_DISH".equals(action)) {
      // A zero key, which is also the default when the extra is absent, is ignored. When the
      // fragment is not added, the key waits for onResume instead.
      long dishKey = intent.getLongExtra("dish_key", 0);
      if (dishKey != 0) {
        if (isAdded()) {
          openDish(dishKey);
        } else {
          pendingDishOpen = true;
          pendingDishKey = dishKey;
        }
      }
    }
  }

  @Override
  protected void addCustomActions(IntentFilter filter) {
    super.addCustomActions(filter);
    // Registers the five actions that onBroadcast dispatches on.
    filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE_HOMEPAGE");
    filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_DISH_HOMEPAGE");
    filter.addAction("com.obvanor.tasty.action.ACTION_AD_NULL");
    filter.addAction("com.obvanor.tasty.action.ACTION_AD_CLOSE");
    filter.addAction("com.obvanor.tasty.action.ACTION_HOME_OPEN_DISH");
  }

  @Override
  protected void initViews(Bundle savedInstance) {
    // Must run first, because stateFrame, used below, is assigned there.
    initViews();
    nearbyView = new NearbyView((FrameLayout) findView(R.id.homepage_ffly_content));
    nearbyView.setCityCode(TastyApplication.getImgServer(0));
    nearbyView.setListener(owner);
    // Without location info the nearby view is not refreshed here; onLocationChanged refreshes it
    // later.
    if (TastyApplication.hasLocationInfo()) {
      nearbyView.refresh();
    }
    stateFrame.c(); // 初始状态，显示加载中
    Bundle args = getPageData();
    // A dish_key argument is not opened here; the pending flag defers it to onResume, when the
    // activity is available.
    if (args != null && args.containsKey("dish_key")) {
      pendingDishOpen = true;
      pendingDishKey = args.getLong("dish_key");
    }
    TastyApplication.startLocationService();
  }

  @Override
  public void d(StateFrameLayout host) {
    // Retry from the state frame: it loads only with location info and an available network.
    // Without a network it calls d() on the frame and shows a toast. Without location it restarts
    // the location service, so the load follows from onLocationChanged.
    stateFrame.c();
    if (TastyApplication.hasLocationInfo()) {
      if (NetworkUtils.isNetworkAvailable(getActivity())) {
        loadHomePage();
      } else {
        stateFrame.d();
        ToastUtils.makeText(getActivity(), "", 0).show();
      }
    } else {
      TastyApplication.startLocationService();
    }
  }

  @Override
  public void onError(ApiResult result) {
    // The tag identifies the failed request: an ItemDto from a favourite toggle, whose row is
    // passed to refreshItem, or the page list tag.
    Object triggerCauseTag = result.getTag();
    if (triggerCauseTag != null) {
      if (triggerCauseTag instanceof ItemDto) {
        homePageAdapter.refreshItem((ItemDto) triggerCauseTag);
      } else if ("getHomePageList".equals(triggerCauseTag)) {
        // View updates are skipped before initialization, but the first-load broadcast below still
        // goes out. Clearing listEmpty allows onNetConnected to retry.
        if (isInitialized()) {
          refreshLayout.setRefreshing(false);
          listEmpty = false;
          stateFrame.d();
        }
        if (firstLoad) {
          firstLoad = false;
          sendAction("com.obvanor.tasty.action.ACTION_HOME_PAGE_FINISH");
        }
      }
    }
  }

  @Override
  public void onSuccess(Object result, Object triggerCauseTag) {
    if (triggerCauseTag != null) {
      if ("getHomePageList".equals(triggerCauseTag)) {
        // The refresh indicator is stopped before the result is examined, so it ends even when the
        // result is not a list.
        if (isInitialized()) {
          refreshLayout.setRefreshing(false);
          stateFrame.b();
        }
        // The instanceof check also rejects null; a non-list result changes no data but still
        // completes the first load.
        if (result != null && result instanceof List<?>) {
          @SuppressWarnings("unchecked")
          List<HomePageDto> pages = (List<HomePageDto>) result;
          // Filtering comes before the size check, so a response whose pages are all filtered out
          // counts as empty: listEmpty is set and the adapter keeps its previous data.
          filterHomePages(pages);
          bindItemsToPage(pages);
          if (pages.size() == 0) {
            listEmpty = true;
            if (isInitialized()) {
              stateFrame.e();
            }
          } else {
            homePageAdapter.setData(pages);
          }
        }
        if (firstLoad) {
          firstLoad = false;
          sendAction("com.obvanor.tasty.action.ACTION_HOME_PAGE_FINISH");
        }
      } else if (triggerCauseTag instanceof ItemDto) {
        // The favourite request succeeded: fav is flipped and underControl cleared, then the
        // adapter row is updated. ACTION_REFRESH_STORE or ACTION_REFRESH_DISH is broadcast, and
        // WishListFragment reloads the matching page.
        ItemDto item = (ItemDto) triggerCauseTag;
        item.underControl = false;
        item.fav = !item.fav;
        homePageAdapter.updateFavorite(recyclerView, item.targetId, item.fav);
        if ("store".equals(item.target)) {
          sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE");
        } else if ("dish".equals(item.target)) {
          sendAction("com.obvanor.tasty.action.ACTION_REFRESH_DISH");
        }
      }
    }
  }

  // =================================================== ItemListener
  @Override
  public void onHomePageClick(HomePageDto homePage, int homePageIndex) {
    // An empty action opens the page url in EventActivity, and "index" opens NearbyActivity with
    // actionParams. Any other action only records the analytics event.
    AnalyticsEvents.indexBlockMore(homePage.actionParams, homePage.type, 0, 30);

    if ("".equals(homePage.action)) {
      EventActivity.launchWithShare(getContext(), homePage.url, "newIndexBlockHtml5",
          homePage.canShare, homePage.bid);
    } else if ("index".equals(homePage.action)) {
      openNearby(homePage.actionParams);
    }
  }

  private void openNearby(String tagJson) {
    Intent intent = new Intent(getActivity(), NearbyActivity.class);
    intent.putExtra("extra_tags", tagJson);
    startActivity(intent);
  }

  @Override
  public void onBannerClick(BarDto bar) {
    // Opens the banner url and records the tap both in AnalyticsEvents and as an Umeng event.
    EventActivity.launchWithShare(getContext(), bar.url, "adverActivity", bar.shareFlag, bar.bid);
    AnalyticsEvents.trackAdverBar(bar.bid);
    MobclickAgent.onEvent(getContext(), getResources().getString(R.string.user_tap_open_banner));
  }

  @Override
  public void onItemClick(ItemDto item, int position) {
    // Routing by target: an empty target opens the item url, "index" the nearby list, "store" the
    // mini blog and "dish" the dish card. Other targets only log.
    if ("".equals(item.target)) {
      EventActivity.launchWithShare(getContext(), item.url, "newIndexHtml5", item.canShare,
          item.itemId);
    } else if ("index".equals(item.target)) {
      openNearby(item.targetParams);
    } else if ("store".equals(item.target)) {
      openStore(item);
    } else if ("dish".equals(item.target)) {
      openDish(item.targetId);
    }
    // The Umeng event carries the item name with the block title copied by bindItemsToPage, a type
    // entry for known targets, and the current time in the date_format_year pattern.
    HashMap<String, String> values = new HashMap<String, String>();
    values.put("name(title)", item.name + "(" + item.clientTitle + ")");
    // Targets other than index, h5, store and dish get no type entry.
    switch (item.target) {
      case "index":
      case "h5":
        values.put("type", "");
        break;
      case "store":
        values.put("type", "");
        break;
      case "dish":
        values.put("type", "");
        break;
      default:
        break;
    }
    SimpleDateFormat timeFormat = new SimpleDateFormat(
        getActivity().getString(R.string.date_format_year), Locale.getDefault());
    values.put("time", timeFormat.format(new Date(System.currentTimeMillis())));
    MobclickAgent.onEvent(getActivity(),
        getResources().getString(R.string.user_tap_item_from_homepage), values);

    AnalyticsEvents.viewItem(item.bid, item.clientType, item.clientTitle, item.itemId,
        item.target, item.name);
  }

  private void openStore(ItemDto item) {
    Intent intent = new Intent(getActivity(), MiniBlogActivity.class);
    intent.putExtra("shop_id", item.targetId);
    intent.putExtra("shop_name", item.name);
    startActivity(intent);

    AnalyticsEvents.trackIndexMiniBlog(item.targetId);
  }

  /**
   * The handler is built from getActivity(), so this needs the fragment attached. onBroadcast and
   * onResume only call it when that holds.
   */
  private void openDish(long targetId) {
    if (indexHelper == null) {
      indexHelper = new DishActionHandler(getActivity(), DishSource.INDEX);
    }
    indexHelper.showDish(targetId);

    AnalyticsEvents.trackIndexDishCard(targetId);
  }


  /* ------------------------------ 收藏 ------------------------------ */

  private void markFavorite(int bind, long key, Object tag) {
    // Sends the store favourite request with bind as the requested state. The item is the tag, so
    // onSuccess or onError can find the item again. A bind of 0 logs an unfavourite; any other
    // value logs a favourite.
    new ApiTask(owner).execute(RequestFactory.favStore(bind, Long.toString(key)).setTag(tag));

    if (bind == 0) {
      AnalyticsEvents.trackIndexUnFavStore(key);
    } else {
      AnalyticsEvents.trackIndexFavStore(key);
    }
  }

  private void unmarkFavorite(int bind, long key, Object tag) {
    // Same flow as markFavorite, but it sends the dish favourite request and logs the dish
    // analytics events.
    new ApiTask(owner).execute(RequestFactory.favDish(bind, Long.toString(key)).setTag(tag));
    if (bind == 0) {
      AnalyticsEvents.trackIndexUnFavDish(key);
    } else {
      AnalyticsEvents.trackIndexFavDish(key);
    }
  }

  // =================================================== ItemActionListener
  @Override
  public void onItemAction(String type, ItemDto item, int homePageIndex, int itemIndex) {
    // Only the store and dish types open a screen; the logging below matches onItemClick and runs
    // for every type.
    if ("store".equals(type)) {
      openStore(item);
    } else if ("dish".equals(type)) {
      openDish(item.targetId);
    }
    HashMap<String, String> values = new HashMap<String, String>();
    values.put("name(title)", item.name + "(" + item.clientTitle + ")");
    switch (item.target) {
      case "index":
      case "h5":
        values.put("type", "");
        break;
      case "store":
        values.put("type", "");
        break;
      case "dish":
        values.put("type", "");
        break;
      default:
        break;
    }
    SimpleDateFormat timeFormat = new SimpleDateFormat(
        getActivity().getString(R.string.date_format_year), Locale.getDefault());
    values.put("time", timeFormat.format(new Date(System.currentTimeMillis())));
    MobclickAgent.onEvent(getActivity(),
        getResources().getString(R.string.user_tap_item_from_homepage), values);

    AnalyticsEvents.viewItem(item.bid, item.clientType, item.clientTitle, item.itemId,
        item.target, item.name);
  }

  @Override
  public void setSelectedPosition(int position) {
    super.setSelectedPosition(position);
    // Auto scroll runs only while this tab is the current page.
    if (isCurrentPage()) {
      homePageAdapter.setAutoScroll(true);
    } else {
      homePageAdapter.setAutoScroll(false);
    }
  }

  @Override
  public void onItemTap(ItemDto item, int position) {
    onItemClick(item, position);
  }

  @Override
  public boolean onItemLikeRequested(String type, ItemDto item, int homePageIndex, int itemIndex) {
    // The return value tells the caller whether a request was sent; without login,
    // ACTION_NEED_LOGIN is broadcast instead.
    boolean logged = TastyApplication.isLoggedIn();
    if (logged) {
      if ("store".equals(type)) {
        // When underControl is false, bind is the opposite of fav (fav true gives 0, false gives
        // 1); when it is true, bind follows fav (true gives 1, false gives 0). Example: an
        // unfavourited item not under control sends 1, and onSuccess then flips fav to true.
        markFavorite(item.underControl ? item.fav ? 1 : 0 : item.fav ? 0 : 1, item.targetId, item);
      } else {
        unmarkFavorite(item.underControl ? item.fav ? 1 : 0 : item.fav ? 0 : 1, item.targetId,
            item);
      }
    } else {
      sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
    }
    return logged;
  }

  @Override
  protected void onLogout() {
    super.onLogout();
    // Reloads the page list after logout; onLogin does the same after login.
    loadHomePage();
  }

  @Override
  protected void onLocationChanged() {
    super.onLocationChanged();
    if (TastyApplication.hasLocationInfo()) {
      loadHomePage();
    } else {
      // Without location info, a CODE_10 error is routed through onError with the page list tag.
      // The indicator, state frame and first-load broadcast then end just as on a failed request.
      onError(ApiResult.create(new RequestParams(ErrorCode.CODE_10), "getHomePageList"));
    }
    // The nearby view refreshes whatever the outcome above.
    nearbyView.refresh();
  }

  @Override
  protected void onStartGot() {
    super.onStartGot();
    // Re-reads the key once startup data arrives and passes it to the adapter and the nearby view;
    // the page list is not reloaded here.
    cityCode = TastyApplication.getImgServer(0);
    homePageAdapter.setPageKey(cityCode);
    nearbyView.setCityCode(TastyApplication.getImgServer(0));
  }

  @Override
  protected void onNetConnected() {
    super.onNetConnected();
    // Reloads only when the adapter holds nothing and the last successful response was not empty,
    // so an empty home page is not requested again on every reconnect.
    if (!listEmpty && homePageAdapter.isEmpty()) {
      loadHomePage();
    }
  }

  @Override
  protected void onLogin() {
    super.onLogin();
    loadHomePage();
  }

  @Override
  public void onPageDeselected(int position) {
    super.onPageDeselected(position);
    // Scrolls the list back to the top when the reported position equals this tab's own position.
    if (position == getPosition()) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    homePageAdapter.setAutoScroll(false);
  }

  @Override
  public void onRefresh() {
    // The spinner started by this gesture is stopped in onSuccess or onError.
    loadHomePage();
  }

  @Override
  public void onResume() {
    super.onResume();
    // After a return from the background, and only if this is the current page, the location
    // service restarts when isLocationFixed holds, and StartupLoader refreshes with false.
    if (pendingResume) {
      pendingResume = false;
      if (isCurrentPage()) {
        if (TastyApplication.isLocationAvailable()) {
          if (TastyApplication.isLocationFixed()) {
            TastyApplication.startLocationService();
          }
        } else {
          if (TastyApplication.isLocationFixed()) {
            TastyApplication.startLocationService();
          }
        }
        StartupLoader.getInstance().refresh(false);
      }
    }
    // Runs after super.onResume, so the activity DishActionHandler needs is available.
    if (pendingDishOpen) {
      pendingDishOpen = false;
      openDish(pendingDishKey);
    }
    if (isCurrentPage()) {
      homePageAdapter.setAutoScroll(true);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Only set when the whole app went to the background, not when another screen of the app
    // covered this one.
    if (!SystemUtils.isAppInForeground(getContext())) {
      pendingResume = true;
    }
  }

}
