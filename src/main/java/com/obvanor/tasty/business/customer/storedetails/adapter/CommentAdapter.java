/*
 * Shows a store's comments in a RecyclerView, with one extra load-more row at the end while more
 * may exist. Binding that row calls the listener's onLoadMore, so scrolling it into view starts
 * the next request. The page that arrives is added through appendComments, and an empty page
 * removes the row. A retry click on the row's state layout reaches d and is sent on to onRetry.
 */
package com.obvanor.tasty.business.customer.storedetails.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.storedetails.comment2.StoreCommentViewHolder;
import com.obvanor.tasty.entity.order.comment.StoreCommentDto;

import java.util.List;

/**
 * 门店评论列表
 */
public class CommentAdapter extends RecyclerView.Adapter<StoreCommentViewHolder> implements h {
    /**
     * Held by reference, not copied; appendComments adds new pages into this same list.
     */
    private List<StoreCommentDto> comments;
    /**
     * True while the load-more row is present; it adds one to getItemCount.
     */
    private boolean hasLoadMore = false;
    private boolean showTail = false;
    private CommentAdapterListener listener;
    private String tag;

    public CommentAdapter(CommentAdapterListener listener) {
        this.listener = listener;
    }

    public StoreCommentViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // View type 1 is the load-more row, as given by getItemViewType.
            case 1:
                return new StoreCommentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentdialog_loadmore, parent, false), viewType, this);
            default:
                return new StoreCommentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentdialog_storecomment, parent, false), viewType, this);
        }
    }

    public void bindHolder(StoreCommentViewHolder holder, int position) {
        // The last position is the load-more row only while hasLoadMore is set. For example, 30
        // comments give 31 items, and position 30 takes this branch.
        if (hasLoadMore && position == getItemCount() - 1) {
            // The row is bound with the last comment. The comment passed to onLoadMore is read
            // back from the state layout's tag, so each bind of this row asks for more.
            holder.bindState(comments.get(comments.size() - 1));
            if (listener != null)
                listener.onLoadMore(holder.getStateLayout(), (StoreCommentDto) holder.getStateLayout().getTag());
        } else {
            holder.bindComment(comments.get(position), tag, showTail);
        }
    }

    // region 对内方法
    public void setTag(String tag) {
        this.tag = tag;

        // Re-binds every row so that bindComment receives the new tag.
        if (getItemCount() > 0)
            notifyItemRangeChanged(0, getItemCount());
    }
    // endregion

    // region 对外方法
    public void setComments(List<StoreCommentDto> comments) {
        this.comments = comments;
        // Any non-empty list adds the load-more row. A null or empty list gives no rows at all.
        hasLoadMore = this.comments != null && this.comments.size() > 0;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return comments == null || comments.size() <= 0;
    }

    public void appendComments(List<StoreCommentDto> comments) {
        if (comments != null && comments.size() > 0) {
            if (this.comments != null) {
                // Example: 30 comments plus the load-more row give 31 items, so startPosition is
                // 30, and the new comments go in at the row's old place.
                int startPosition = getItemCount() - 1;
                this.hasLoadMore = comments.size() > 0;
                if (this.comments.addAll(comments))
                    notifyItemRangeInserted(startPosition, hasLoadMore ? comments.size() : comments.size() - 1);
                else if (hasLoadMore)
                    notifyDataSetChanged();
                else
                    notifyItemRemoved(startPosition + 1);
            } else {
                // When there is no list yet, the page becomes the list just as in setComments.
                setComments(comments);
            }
        } else if (hasLoadMore) {
            // Once the flag is cleared, getItemCount equals the comment count, which was the
            // load-more row's position: with 30 comments the row at 30 is removed.
            hasLoadMore = false;
            notifyItemRemoved(getItemCount());
        }
    }

    public void setShowTail(boolean showTail) {
        // Nothing is notified here; the value reaches rows on their next bind.
        this.showTail = showTail;
    }
    // endregion

    // region 实现接口
    @Override
    public StoreCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StoreCommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: a null list gives 0; 30 comments with hasLoadMore give 31.
        return comments == null ? 0 : comments.size() + (hasLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1, and only while hasLoadMore is set.
        return position == getItemCount() - 1 && hasLoadMore ? 1 : 0;
    }

    @Override
    public void d(StateFrameLayout layout) {
        // Calls c on the layout, then hands the layout and the comment in its tag to onRetry.
        layout.c();
        if (listener != null)
            listener.onRetry(layout, (StoreCommentDto) layout.getTag());
    }
    // endregion
}
