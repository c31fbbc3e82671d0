/*
 * Wish list tab with three pages in a ViewPager (store, dish and guide), each backed by a view
 * object built in initViews. Reload requests from broadcasts, login, logout, location changes and
 * onViewReady go through the three refresh*Tab methods. A page reloads at once only while
 * isShowingPage holds; otherwise its pending flag is set, and refreshPendingTabs reloads it later
 * from onPageActivated or onResume if this is the current page. initPages passes getImgServer(0)
 * to each page's filter, at creation and again in onStartGot.
 */
package com.obvanor.tasty.business.common.main.fragment.customer;

import am.widget.indicatortabstrip.IndicatorTabStrip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.customer.wish.WishDishView;
import com.obvanor.tasty.business.customer.wish.WishGuideView;
import com.obvanor.tasty.business.customer.wish.WishStoreView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WishListFragment extends TabFragment implements ViewPager.OnPageChangeListener {

  private ViewPager contentPager;
  private IndicatorTabStrip tabStrip;
  private WishStoreView storePage;
  private WishDishView dishPage;
  private WishGuideView guidePage;

  /**
   * Each flag records a reload that arrived while the tab was not showing; refreshPendingTabs
   * clears it when it reloads.
   */
  private boolean pendingStore = false;
  private boolean pendingDish = false;
  private boolean pendingGuide = false;

  private final WishListFragment owner = this;

  private void initPages() {
    storePage.filter(TastyApplication.getImgServer(0));
    dishPage.filter(TastyApplication.getImgServer(0));
    guidePage.filter(TastyApplication.getImgServer(0));
  }

  private void refreshAll() {
    refreshGuideTab();
    refreshDishTab();
    refreshStoreTab();
  }

  @Override
  protected int getLayoutId(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return R.layout.fragment_main_wishlist;
  }

  public static View getTitleView(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The title view is inflated without being attached; the caller adds it to parent.
    return inflater.inflate(R.layout.item_main_title_wish, parent, false);
  }

  public static CharSequence getTitle(Context context) {
    return context.getString(R.string.wish_list);
  }

  public static Drawable getTabIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_main_wishlist_normal);
  }


  public static Drawable getTabIconSelected(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_main_wishlist_selected);
  }

  @Override
  protected void onBroadcast(Context context, Intent intent) {
    super.onBroadcast(context, intent);
    String action = intent.getAction();
    // ACTION_REFRESH_DISH and ACTION_REFRESH_STORE are sent by HomePageFragment after a favourite
    // change succeeds.
    if ("com.obvanor.tasty.action.ACTION_REFRESH_GUIDE".equals(action)) {
      refreshGuideTab();
    } else if ("com.obvanor.tasty.action.ACTION_REFRESH_DISH".equals(action)) {
      refreshDishTab();
    } else if ("com.obvanor.tasty.action.ACTION_REFRESH_STORE".equals(action)) {
      refreshStoreTab();
    }
  }

  @Override
  protected void addCustomActions(IntentFilter filter) {
    super.addCustomActions(filter);
    filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_GUIDE");
    filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE");
    filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_DISH");
  }

  @Override
  protected void initViews(Bundle savedInstance) {
    contentPager = (ViewPager) findView(R.id.wish_vp_content);
    // A limit of 3 keeps all three pages attached, so a reload reaches a page even while another
    // page is selected.
    contentPager.setOffscreenPageLimit(3);
    // The views are created before the adapter, which receives their root views in store, dish,
    // guide order. That order fixes positions 0, 1 and 2 for getPageTitle and onPageSelected.
    guidePage = new WishGuideView(getContext(), contentPager);
    dishPage = new WishDishView(getContext(), contentPager);
    storePage = new WishStoreView(getContext(), contentPager);
    contentPager.setAdapter(new WishPagerAdapter(owner, storePage.getView(), dishPage.getView(),
        guidePage.getView()));
    contentPager.addOnPageChangeListener(owner);
    initPages();
  }

  @Override
  public void setupView(View rootView) {
    super.setupView(rootView);
    // tabStrip comes from the root view and may be missing, hence the null checks before each
    // tabStrip.a call.
    tabStrip = (IndicatorTabStrip) rootView.findViewById(R.id.imw_btn_tab);
  }

  @Override
  protected void onViewReady(Bundle savedInstanceState) {
    super.onViewReady(savedInstanceState);
    // The first load of all three pages happens once the view is ready, through the same
    // show-or-defer path as later refreshes.
    refreshAll();
  }

  @Override
  protected void onLogout() {
    super.onLogout();
    refreshAll();
  }

  @Override
  protected void onLocationChanged() {
    super.onLocationChanged();
    refreshAll();
  }

  @Override
  public void onPageDeselected(int position) {
    super.onPageDeselected(position);
    if (position == getPosition()) {
      // Resets all three pages, not only the selected one, when the reported position equals this
      // tab's position.
      storePage.scrollToTop();
      dishPage.scrollToTop();
      guidePage.scrollToTop();
    }
  }

  @Override
  protected void onStartGot() {
    super.onStartGot();
    initPages();
  }

  private void refreshStoreTab() {
    // The check here is isShowingPage, while refreshPendingTabs checks isCurrentPage before it
    // runs the deferred reload.
    if (isShowingPage()) {
      storePage.reload();
    } else {
      pendingStore = true;
    }
  }

  private void refreshDishTab() {
    if (isShowingPage()) {
      dishPage.reload();
    } else {
      pendingDish = true;
    }
  }

  private void refreshGuideTab() {
    if (isShowingPage()) {
      guidePage.reload();
    } else {
      pendingGuide = true;
    }
  }

  @Override
  protected void onLogin() {
    super.onLogin();
    refreshAll();
  }

  @Override
  protected void onPageActivated() {
    super.onPageActivated();
    if (tabStrip != null) {
      tabStrip.a(contentPager);
    }
    MobclickAgent.onEvent(getContext(), getResources().getString(
        R.string.user_enter_wishList_from_tabbar));
    refreshPendingTabs();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    // Positions 0, 1 and 2 log the tab names res, dish and guide under the same Umeng event; other
    // positions log nothing.
    HashMap<String, String> values = new HashMap<String, String>();
    switch (position) {
      case 0:
        values.put("tab", "res");
        MobclickAgent.onEvent(getActivity(), getActivity().getString(
            R.string.user_tap_wishTab_in_wishList), values);
        break;
      case 1:
        values.put("tab", "dish");
        MobclickAgent.onEvent(getActivity(), getActivity().getString(
            R.string.user_tap_wishTab_in_wishList), values);
        break;
      case 2:
        values.put("tab", "guide");
        MobclickAgent.onEvent(getActivity(), getActivity().getString(
            R.string.user_tap_wishTab_in_wishList), values);
        break;

      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (tabStrip != null) {
      tabStrip.a(contentPager);
    }
    // A resume can also deliver reloads that were deferred while the app was in the background.
    refreshPendingTabs();
  }

  private void refreshPendingTabs() {
    // Deferred reloads run only when this is the current page; otherwise the flags stay set for
    // the next activation or resume.
    if (isCurrentPage()) {
      if (pendingStore) {
        pendingStore = false;
        storePage.reload();
      }
      if (pendingDish) {
        pendingDish = false;
        dishPage.reload();
      }
      if (pendingGuide) {
        pendingGuide = false;
        guidePage.reload();
      }
    }
  }
}
