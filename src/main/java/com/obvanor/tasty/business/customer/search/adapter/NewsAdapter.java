/*
 * Feeds guide (news) search results into a RecyclerView and adds one load-more footer row while
 * hasMore is true. The first page comes in through setItems and later pages through appendItems.
 * Binding the footer asks the NewsListener for more, and the footer's d callback hands its layout
 * to onRetry. Row clicks are routed by view id to the author or news callback. items, keyword and
 * hasMore drive the count, view type and binding, so change them only through the notifying
 * methods.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.search.result.NewsViewHolder;
import com.obvanor.tasty.entity.news.NewsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides(News) Adapter
 */
public class NewsAdapter extends RecyclerView.Adapter implements am.widget.stateframelayout.h, View.OnClickListener {

    /**
     * May be null; each callback checks it first, so clicks and paging requests are then dropped.
     */
    private final NewsListener listener;

    /**
     * setItems can replace this with null, and getItemCount then reports 0 even if hasMore is
     * true.
     */
    private List<NewsDto> items = new ArrayList<>();
    private String keyword;
    /**
     * Decides whether one extra footer row follows the items.
     */
    private boolean hasMore = false; // whether there is more data

    public NewsAdapter(NewsListener listener) {
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 8 guides with hasMore gives 9 rows, and position 8 is the footer of type 1.
        int size = 0;
        if (items != null) {
            size = items.size();

            if (hasMore) size += 1; // add a foot for display Load More
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // the last item is the load-more footer (type 1) while there is more data
        return position == getItemCount() - 1 && hasMore ? 1 : 0;
    }

    // Click on the footer's state layout: reset it and retry loading
    @Override
    public void d(StateFrameLayout stateLayout) {
        stateLayout.c();
        if (listener != null) {
            listener.onRetry(stateLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // The author label has its own callback, and any other clicked view tagged with a NewsDto
        // opens the guide. Missing or foreign tags are ignored.
        if (v.getId() == R.id.isg_tv_author) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof NewsDto) {
                NewsDto news = (NewsDto) v.getTag();
                listener.onAuthorClick(news);
            }
        }
        else {
            if (listener != null && v.getTag() != null && v.getTag() instanceof NewsDto) {
                NewsDto news = (NewsDto) v.getTag();
                listener.onNewsClick(news);
            }
        }
    }

    public NewsViewHolder createHolder(ViewGroup parent, int type) {
        NewsViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 gets the shared load-more layout; every other type gets the guide row layout.
        switch (type) {
            case 1: {
                View view = inflater.inflate(R.layout.item_search_loadmore, parent, false);
                holder = new NewsViewHolder(view, type, this, this);
                break;
            }

            default: {
                View view = inflater.inflate(R.layout.item_search_guide, parent, false);
                holder = new NewsViewHolder(view, type, this, this);
                break;
            }
        }

        return holder;
    }

    public void bindHolder(NewsViewHolder holder, int position) {
        // The footer shows its loading state and requests the next page each time RecyclerView
        // binds it, which happens as it scrolls into view.
        if (hasMore && position == getItemCount() - 1) {
            holder.showLoading();
            if (listener != null) {
                listener.onLoadMore(holder.getLoadMore());
            }
        }
        else {
            // Outside the footer case, position is always below items.size(), because the footer
            // is counted only while hasMore is true.
            holder.bind(items.get(position), keyword, position);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // Each guide row is bound with the keyword, so every row is refreshed.
        notifyDataSetChanged();
    }

    public void setItems(List<NewsDto> items, boolean hasMore) {
        // Keeps the caller's list itself; appendItems adds into this same list object.
        this.items = items;
        this.hasMore = hasMore;

        notifyDataSetChanged();
    }

    public void appendItems(List<NewsDto> items, boolean hasMore) {
        if (items == null) return;

        if (this.items != null) {
            // Taken before hasMore changes, so pos is the old last row, which is the footer when
            // there was more data. Example: 8 guides plus a footer gives pos 8.
            int pos = getItemCount() - 1; // a footer (hasMore display Load More)
            // The earlier flag lets an empty page report a removal only when a footer was actually
            // shown.
            boolean hadMore = this.hasMore;
            this.hasMore = hasMore;

            // If paging has now ended, the row at pos is reported removed; then the new guides are
            // reported inserted from pos. Example: pos 8 and 4 new guides places them at 8 to 11.
            if (this.items.addAll(items)) {
                if (!this.hasMore) {
                    notifyItemRemoved(pos);
                }
                notifyItemRangeInserted(pos, items.size());
            } else {
                // Nothing was added: with more still to come the list is fully redrawn, and when
                // the footer was shown but paging has ended, only that row is removed. With no
                // footer before and none now, nothing is reported.
                if (this.hasMore) {
                    notifyDataSetChanged();
                } else if (hadMore) {
                    notifyItemRemoved(pos);
                }
            }
        }
        else {
            // No list is held yet, so this page becomes the list through a full reset.
            setItems(items, hasMore);
        }
    }
}
