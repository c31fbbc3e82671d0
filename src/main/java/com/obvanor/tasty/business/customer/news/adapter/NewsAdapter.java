/*
 * Drives a news feed RecyclerView that may end with an extra load-more footer row. newsList holds
 * the items, and showLoadMore adds one row after them; getItemCount and getItemViewType both rely
 * on this, with type 1 for the footer and 0 otherwise. Binding the footer asks the listener for
 * more data, which comes back through appendNews. Favorite toggles rebind with a payload so only
 * the like button changes, and clicks are routed through onClick to the listener.
 */
package com.obvanor.tasty.business.customer.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.news.holder.NewsViewHolder;
import com.obvanor.tasty.entity.news.NewsDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

/**
 * Desction:新闻页 Adapter
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> implements View.OnClickListener {
    private List<NewsDto> newsList;
    private boolean showLoadMore;
    private String baseUrl;

    /** 动画 */
    private final Animation itemAnimation;
    /** 监听器 */
    private NewsItemListener listener;

    public NewsAdapter(NewsItemListener listener) {
        this.listener = listener;
        // One animation is loaded from the application Context and shared by every like-button
        // update.
        itemAnimation = AnimationUtils.loadAnimation(TastyApplication.getContext(), R.anim.dialog_scale_in);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        NewsViewHolder holder;
        switch (viewType) {
            case 1: // 加载更多
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false);
                holder = new NewsViewHolder(itemView, viewType, this);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_head, parent, false);
                holder = new NewsViewHolder(itemView, viewType, this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position, List<Object> payloads) {
        // Each time the footer row is bound, for example when it scrolls into view, onLoadMore
        // fires, so footer binds drive paging.
        if (showLoadMore && position == getItemCount() - 1) {
            holder.showLoadMore();
            if (listener != null) {
                listener.onLoadMore();
            }
        } else {
            NewsDto newsDto = newsList.get(position);
            // A non-empty payload, as sent by toggleFav, only swaps the like icon and plays the
            // animation instead of rebinding the whole row.
            if (payloads != null && !payloads.isEmpty()) { // 更新收藏按钮状态
                holder.updateFav(newsDto, itemAnimation);
            } else { // 新闻列表正常显示
                holder.bind(newsDto, baseUrl, position);
            }
        }
    }

    /**
     * Left empty because the payload overload above is overridden and does all the binding.
     */
    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

    }

    public void toggleFav(int position) {
        NewsDto newsDto = newsList.get(position);
        // A fav of 1 becomes 0, and any other value becomes 1.
        newsDto.fav = newsDto.fav == 1 ? 0 : 1;
        notifyItemChanged(position, "updateFav");
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // Every row is rebound so images can load with the new base address.
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (newsList != null) {
            count = newsList.size();
            if (showLoadMore) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && showLoadMore) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setNewsList(List<NewsDto> list, boolean showLoadMore) {
        this.newsList = list;
        this.showLoadMore = showLoadMore;
        // The image server from TastyApplication is used only when no base address was set before.
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = TastyApplication.getImgServer(0);
        }
        notifyDataSetChanged();
    }

    public void appendNews(List<NewsDto> list, boolean showLoadMore) {
        if (list == null) {
            return;
        }
        if (newsList != null) {
            // This index is taken before showLoadMore changes, so with a footer it is the footer's
            // index. Example: 10 news plus a footer gives 11 rows and positionStart 10. Appending
            // 5 with the footer kept inserts 5 rows at 10, and the footer moves to 15. Without a
            // footer, 4 rows are inserted and the old footer slot holds the first new item,
            // leaving 15 rows.
            int positionStart = getItemCount() - 1;
            this.showLoadMore = showLoadMore;
            if (newsList.addAll(list)) {
                notifyItemRangeInserted(positionStart, this.showLoadMore ? list.size() : list.size() - 1);
            } else {
                // addAll returns false for an empty list, so nothing was added. If the footer
                // stays, everything is refreshed; otherwise only the footer row at positionStart
                // is removed.
                if (this.showLoadMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(positionStart);
                }
            }
        } else {
            setNewsList(list, showLoadMore);
        }
    }

    @Override
    public void onClick(View v) {
        // Views that were never bound have no tag and are ignored.
        if (v.getTag() == null) {
            return;
        }
        if (v.getId() == R.id.news_like_ibtn) { // 收藏 button 点击
            // The like button's tag is its row position, set in NewsViewHolder.bind, while the row
            // itself carries its NewsDto.
            int position = (int) v.getTag();
            NewsDto newsDto = newsList.get(position);
            listener.onLikeClick(position, newsDto);
        } else { // item 点击
            NewsDto newsDto = (NewsDto) v.getTag();
            listener.onItemClick(newsDto);
        }
    }
}
