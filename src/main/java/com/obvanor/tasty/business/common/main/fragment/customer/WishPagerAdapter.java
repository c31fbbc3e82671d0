/*
 * Pager adapter for WishListFragment that passes the page views to its base class and titles them:
 * position 1 gets search_tasty, 2 gets search_guide, and 0 or any other position gets
 * search_store.
 */
package com.obvanor.tasty.business.common.main.fragment.customer;

import am.c.c;

import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

public class WishPagerAdapter extends c {

  final WishListFragment fragment;

  /**
   * Views must be passed in store, dish, guide order so that each page matches its title.
   */
  public WishPagerAdapter(WishListFragment fragment, View... views) {
    super(views);
    this.fragment = fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title;
    switch (position) {
      case 1:
        title  = TastyApplication.getContext().getString(R.string.search_tasty);
        break;
      case 2:
        title  = TastyApplication.getContext().getString(R.string.search_guide);
        break;
      default:
        title  = TastyApplication.getContext().getString(R.string.search_store);
        break;
    }
    return title;
  }
}
