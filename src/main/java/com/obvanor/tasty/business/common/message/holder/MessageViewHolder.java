/*
 * Holds the views for a single row of either type. Type 0 looks up the time, title and content
 * views and registers the given listener on the content layout, while type 1 looks up and sets up
 * the load-more layout. Only the fields for the holder's own type are assigned, so bind belongs
 * with type 0 holders, and restartLoading and getLoadMoreLayout belong with type 1 holders. bind
 * stores the MessageDto as the content layout's tag, which the adapter's onClick reads back.
 */
package com.obvanor.tasty.business.common.message.holder;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.message.MessageDto;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout loadMoreLayout;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout contentLayout;

    /**
     * The viewType comes from MessageAdapter.getItemViewType, and the listener is the adapter
     * itself.
     */
    public MessageViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);
        switch (viewType) {
            case 0:
                timeView = (TextView) itemView.findViewById(R.id.system_message_time);
                titleView = (TextView) itemView.findViewById(R.id.system_message_title);
                contentView = (TextView) itemView.findViewById(R.id.system_message_content);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.system_message_ly_content);
                contentLayout.setOnClickListener(listener);
                break;
            case 1:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
                loadMoreLayout.a(
                        new MaterialLoadingProgressDrawable(loadMoreLayout),
                        ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error),
                        null);
                break;
            default:
                break;
        }
    }

    public void restartLoading() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }


    public void bind(MessageDto item, boolean showDate) {
        // The tag is how a click finds its message, because the holder keeps no other reference to
        // it.
        contentLayout.setTag(item);
        if (showDate) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(item.getCreateTime(timeView.getContext()));
        } else {
            // INVISIBLE rather than GONE keeps the time view's space, so rows with and without a
            // header keep the same layout.
            timeView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(item.title);
        contentView.setText(item.content);
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }
}
