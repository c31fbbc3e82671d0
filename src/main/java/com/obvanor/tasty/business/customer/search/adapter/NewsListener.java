/*
 * Callbacks raised by the guide adapter: the paging ones get the footer's StateFrameLayout, and
 * the click ones get the tapped NewsDto.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.news.NewsDto;

/**
 * Guides(News) Event Listener
 */
public interface NewsListener {

    void onLoadMore(StateFrameLayout stateLayout);

    void onNewsClick(NewsDto news);

    void onRetry(StateFrameLayout stateLayout);

    void onAuthorClick(NewsDto news);
}
