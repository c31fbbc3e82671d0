package com.obvanor.tasty.business.customer.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.message.holder.ItemClickListener;
import com.obvanor.tasty.business.customer.message.holder.MessageViewHolder;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.entity.message.MessageDto;

import java.util.List;

/**
 * Position 0 is always the system-message entry; position n (n >= 1) shows chats.get(n - 1).
 */
public class MessageAdapter extends RecyclerView.Adapter implements ItemClickListener {

    private List<MessageDto> messages;
    private int systemUnreadCount;
    private List<Chat> chats;
    private String imageBaseUrl;

    private MessageListener listener;

    public MessageAdapter(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MessageViewHolder) holder, position);
    }

    public MessageViewHolder createHolder(final ViewGroup parent, final int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_message, parent, false), this);
    }

    @Override
    public void onItemClick(final int adapterPosition) {
        if (adapterPosition == 0) {
            if (listener != null) {
                listener.onSystemMessagesClick(messages);
            }
        } else {
            // The size check ignores clicks on stale positions after the chat list shrinks.
            if (listener != null && chats != null && chats.size() > adapterPosition - 1) {
                listener.onChatClick(chats.get(adapterPosition - 1));
            }
        }
    }

    public void bindHolder(final MessageViewHolder holder, final int position) {
        if (position == 0) {
            // Only the first message is shown, so the list is expected newest first; null or empty
            // shows a blank row.
            holder.bindSystemMessage(position, messages != null && messages.size() > 0 ? messages.get(0) : null, systemUnreadCount);
        } else {
            // Assumes chats is non-null here, which holds because getItemCount only exceeds 1 when
            // chats exist.
            holder.bindChat(position, chats.get(position - 1), imageBaseUrl);
        }
    }

    public void setImageBaseUrl(String url) {
        imageBaseUrl = url;

        // Only chat rows use the base URL, so row 0 is left untouched.
        if (getItemCount() > 1) {
            notifyItemRangeChanged(1, getItemCount() - 1);
        }
    }

    public void setChats(List<Chat> chats) {
        final int oldItemCount = getItemCount();
        this.chats = chats;
        // Count includes the fixed system row, e.g. 3 chats give 4 items.
        final int newItemCount = 1 + (chats == null ? 0 : chats.size());

        // Existing chat rows are marked changed and any surplus is inserted or removed at the
        // tail; e.g. going from 4 to 6 items changes rows 1 to 3 and inserts 2 at position 4.
        if (oldItemCount == newItemCount) {
            if (newItemCount - 1 > 0) {
                notifyItemRangeChanged(1, newItemCount - 1);
            }
        } else if (oldItemCount < newItemCount) {
            if (oldItemCount - 1 > 0) {
                notifyItemRangeChanged(1, oldItemCount - 1);
            }

            notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
        } else {
            if (newItemCount - 1 > 0) {
                notifyItemRangeChanged(1, newItemCount - 1);
            }

            notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
        }
    }

    public void setMessages(List<MessageDto> messages, int unRead) {
        this.messages = messages;
        this.systemUnreadCount = unRead;
        // Only the system row depends on these values.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // the first item is always the system message entry
        return 1 + (chats == null ? 0 : chats.size());
    }
}
