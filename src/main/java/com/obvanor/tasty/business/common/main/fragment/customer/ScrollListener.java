/*
 * Pauses HomePageFragment's adapter auto scroll while its list is dragged or settling, and turns
 * it back on once the list is idle.
 */
package com.obvanor.tasty.business.common.main.fragment.customer;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {

  final HomePageFragment home;

  ScrollListener(HomePageFragment fragment) {
    home = fragment;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    boolean canAutoScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
    home.homePageAdapter.setAutoScroll(canAutoScroll);
  }
}
