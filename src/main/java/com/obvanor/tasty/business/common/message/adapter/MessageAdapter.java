/*
 * Backs the message RecyclerView with a list of MessageDto and, while hasMore is true, one extra
 * trailing load-more row of view type 1. setData replaces the list, and appendData adds to it and
 * sends the matching insert and remove notifications. getItemCount and getItemViewType both count
 * the extra row. When a message row is bound, it gets a date header only if its day differs from
 * the row above it. Clicks on the content area come back through onClick and go to the listener
 * along with the MessageDto stored in the view's tag.
 */
package com.obvanor.tasty.business.common.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.message.holder.MessageViewHolder;
import com.obvanor.tasty.entity.message.MessageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<MessageDto> messages;
    /**
     * Receives message clicks and the load-more row's layout; it is null-checked only in bindItem.
     */
    public OnMessageActionListener listener;

    public MessageAdapter(OnMessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Day precision in the default locale, so any two messages on the same calendar day share one
     * header.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /**
     * Scratch state: bindItem sets it to the previous row's day just before shouldShowDate
     * compares against it and overwrites it.
     */
    public String lastDate;
    boolean hasMore;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    //true: should show date before this item
    private boolean shouldShowDate(MessageDto itemDto) {
        // lastDate holds the date of the message one row above; a null or empty lastDate (the
        // first row) always gives a header.
        boolean showDate = false;
        if (lastDate == null || lastDate.equals("")) {
            lastDate = dateFormat.format(new Date(itemDto.createTime));
            showDate = true;
        } else {
            // Example: if the row above is on 1 May and this row is also on 1 May, there is no
            // header; if this row is on 2 May, a header is shown.
            String date = dateFormat.format(new Date(itemDto.createTime));
            if (!date.equals(lastDate)) {
                showDate = true;
                lastDate = date;
            }
        }
        return showDate;
    }

    /**
     * View type 1 inflates the load-more row and any other value inflates a message row; the
     * adapter itself is passed in as the click listener.
     */
    public MessageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        MessageViewHolder vh = null;
        switch (viewType) {
            case 1:
                vh = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore,
                        parent, false), viewType, this);
                break;
            default:
                vh = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_info,
                        parent, false), viewType, this);
                break;
        }
        return vh;
    }

    public void resetDate() {
        lastDate = "";
    }


    public void bindItem(MessageViewHolder holder, int position) {
        // The load-more row exists only at the last position while hasMore is true; binding it
        // restarts its loading state and hands its layout to the listener.
        if (hasMore && position == getItemCount() - 1) {//加载更多
            holder.restartLoading();
            if (listener != null)
                listener.onLoadMoreAttached(holder.getLoadMoreLayout());
        } else {
            MessageDto itemDto = messages.get(position);
            // Rows may be bound in any order, so the header compares with the row above.
            lastDate = position > 0 ? dateFormat.format(new Date(messages.get(position - 1).createTime)) : "";
            boolean showDate = shouldShowDate(itemDto);
            if (showDate) {
                holder.bind(itemDto,true);
            } else {
                holder.bind(itemDto,false);
            }
        }
    }

    /**
     * The caller's list is kept as is, and appendData later adds into that same list.
     */
    public void setData(List<MessageDto> messages, boolean hasMore) {
        this.messages = messages;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendData(List<MessageDto> newData, boolean hasMore) {
        if (newData != null) {
            if (messages != null) {
                //append
                int positionStart = getItemCount() - 1;
                // hasMore is updated before the notifications, so counts read afterwards include
                // or drop the load-more row. Example: with 10 messages plus the load-more row, the
                // count is 11 and positionStart is 10, the old load-more row's slot.
                this.hasMore = hasMore;
                if (messages.addAll(newData)) {
                    if (this.hasMore) {
                        notifyItemRangeInserted(positionStart, newData.size());
                    } else {
                        // The old load-more row goes first, then every new row is inserted.
                        notifyItemRemoved(positionStart);
                        notifyItemRangeInserted(positionStart, newData.size());
                    }
                } else if (this.hasMore) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(positionStart);
                }
            } else {
                // With no list yet, appending behaves like setData.
                setData(newData, hasMore);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no list, the count is 0 even if hasMore is true, so no load-more row is shown.
        int count = 0;
        if (messages != null) {
            count = messages.size();
            count += (hasMore ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && hasMore) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // Only the content layout has this listener registered; its tag holds the MessageDto set
        // by MessageViewHolder.bind.
        switch (v.getId()){
            case R.id.system_message_ly_content:
                MessageDto msg = (MessageDto) v.getTag();
                listener.onMessageClicked(msg);
                break;
            default:
                break;
        }
    }
}
