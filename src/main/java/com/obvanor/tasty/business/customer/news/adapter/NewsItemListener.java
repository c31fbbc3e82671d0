/*
 * Callbacks the news adapter fires for row clicks, for footer binds that request more news, and
 * for like-button clicks.
 */
package com.obvanor.tasty.business.customer.news.adapter;

import com.obvanor.tasty.entity.news.NewsDto;

/**
 * Desction:新闻页面item点击新闻详情页
 */
public interface NewsItemListener {
    void onItemClick(NewsDto dto);

    /** 加载更多 */
    void onLoadMore();

    /** 点击 like button **/
    void onLikeClick(int position, NewsDto dto);
}
