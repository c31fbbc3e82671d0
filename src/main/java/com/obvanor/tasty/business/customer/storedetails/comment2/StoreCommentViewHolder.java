/*
 * Holds the views of one row in a store comment list, picking its widgets by view type: type 0 is
 * a comment row with content, avatar, name and time, and type 1 is a single StateFrameLayout wired
 * to the given click listener. The constructor fills only the fields for its own type and leaves
 * the others null, so bindComment works only on type 0 holders and bindState only on type 1
 * holders.
 */
package com.obvanor.tasty.business.customer.storedetails.comment2;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.comment.StoreCommentDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class StoreCommentViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout stateLayout;
    private TextView contentText;
    private ImageView headImage;

    private TextView nameText, timeText;

    /**
     * Any viewType other than 0 or 1 leaves every view field null, so neither bind method can be
     * called on such a holder.
     */
    public StoreCommentViewHolder(View itemView, int viewType, h listener) {
        super(itemView);
        switch (viewType) {
            case 0:
                contentText = (TextView) itemView.findViewById(R.id.ics_tv_content);
                headImage = (ImageView) itemView.findViewById(R.id.ics_siv_head);
                nameText = (TextView) itemView.findViewById(R.id.ics_tv_name);
                timeText = (TextView) itemView.findViewById(R.id.ics_tv_time);
                break;
            case 1:
                stateLayout = (StateFrameLayout) itemView.findViewById(R.id.icl_sfl_state);
                stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                        ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.ic_loading_error), null);
                stateLayout.setOnStateClickListener(listener);
                break;
            default:
                break;
        }
    }

    public StateFrameLayout getStateLayout() {
        return stateLayout;
    }

    /**
     * The comment is stored as the layout's tag so code that later receives this layout can
     * recover which comment it belongs to; c() is then called, followed by a().
     */
    public void bindState(StoreCommentDto comment) {
        this.stateLayout.setTag(comment);
        this.stateLayout.c();
        this.stateLayout.a();
    }

    public void bindComment(StoreCommentDto comment, String serverHost, boolean anonymous) {
        this.contentText.setText(comment.content);

        // Resetting to the default image first keeps a recycled row from showing the previous
        // comment's avatar when this comment has no picture or no host is known.
        headImage.setImageResource(R.drawable.ic_head_default);
        if (serverHost != null) {
            if (!StringUtils.isEmpty(comment.profilePic)) {
                // The URL joins host and picture path with a slash, e.g. host "img" and path
                // "a/p.jpg" give "img/a/p.jpg".
                ImageLoader.display(serverHost + "/" + comment.profilePic, headImage);
            }
        }
        // When anonymous is true, a fixed label replaces the nickname.
        nameText.setText(anonymous ? "匿名" : comment.nickname);
        timeText.setText(comment.getCreateTime(timeText.getContext()));
    }
}
