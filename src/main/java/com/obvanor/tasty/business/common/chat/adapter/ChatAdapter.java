/*
 * Backs a chat RecyclerView with two lists shown as one: stored ChatMessage rows first, then live
 * AvimMessageItem rows after them. Every position-based method goes through getItem, and every
 * mutator offsets imMessages indexes by messages.size() when notifying, so both lists must change
 * only through these methods. getItemViewType picks the right or left layout by comparing the
 * sender with TastyApplication.getImId(). bindItem then passes that side's name and whether a time
 * header is due. The name setters rebind all rows, since each row shows a name.
 */
package com.obvanor.tasty.business.common.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.model.AvimMessageItem;
import com.obvanor.tasty.business.common.chat.model.ChatMessage;
import com.obvanor.tasty.business.common.chat.view.MessageClickListener;
import com.obvanor.tasty.business.common.chat.view.MessageViewHolder;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Stored history; it always occupies positions 0 to messages.size()-1.
     */
    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * Live IM messages; a position p past the stored rows maps here as p - messages.size().
     */
    private final ArrayList<AvimMessageItem> imMessages = new ArrayList<>();
    private String leftName;
    private String rightName;
    /**
     * Handed to every view holder that inflateViewHolder creates.
     */
    private MessageClickListener listener;

    public ChatAdapter(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with 3 stored and 2 live messages, position 4 returns imMessages.get(1); a position
     * at or past getItemCount() throws from ArrayList.get.
     */
    private Object getItem(int position) {
        if (position < messages.size())
            return messages.get(position);
        else
            return imMessages.get(position - messages.size());
    }

    /**
     * Shows a time when this row's timestamp is more than ten minutes after the previous row's,
     * across both lists, and the first row always shows one. Example: previous 1,000,000 ms and
     * this 1,700,000 ms give 700,000 > 600,000, so true; a gap of exactly 600,000 gives false. A
     * row of neither type counts as time 0.
     */
    private boolean shouldShowTime(int position) {
        boolean showTime = true;
        if (position != 0) {
            Object o = getItem(position - 1);
            long lastItemTime = 0l;
            if (o instanceof com.obvanor.tasty.business.common.chat.model.ChatMessage) {
                lastItemTime = ((com.obvanor.tasty.business.common.chat.model.ChatMessage) o).getCreateTime();
            } else if (o instanceof AvimMessageItem) {
                lastItemTime = ((AvimMessageItem) o).getMessage().getTimestamp();
            }
            o = getItem(position);
            long thisItemTime = 0l;
            if (o instanceof com.obvanor.tasty.business.common.chat.model.ChatMessage) {
                thisItemTime = ((com.obvanor.tasty.business.common.chat.model.ChatMessage) o).getCreateTime();
            } else if (o instanceof AvimMessageItem) {
                thisItemTime = ((AvimMessageItem) o).getMessage().getTimestamp();
            }
            showTime = thisItemTime - lastItemTime > (10 * 60 * 1000);
        }
        return showTime;
    }

    // view type 1 is an own message shown on the right, anything else is shown on the left
    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder ret;
        switch (viewType) {
            case 1: {
                ret = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right, parent, false), viewType, listener);
            }
            break;
            case 0:
            default: {
                ret = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left, parent, false), viewType, listener);
            }
        }
        return ret;
    }

    public String getLeftName() {
        return leftName;
    }

    /**
     * Swaps a stored message for its live counterpart: the last stored row equal to oldChatItem is
     * removed, then item is appended at the end. A null item returns before anything is removed,
     * and a null or unmatched oldChatItem just appends.
     */
    public void updateMessage(ChatMessage oldChatItem, AvimMessageItem item) {
        if (item == null)
            return;
        int oldIndex = -1;
        if (oldChatItem != null) {
            // Scans from the end; ChatMessage defines no equals, so only the same instance
            // matches.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (oldChatItem.equals(messages.get(i))) {
                    oldIndex = i;
                    break;
                }
            }
            if (oldIndex != -1) {
                messages.remove(oldIndex);
                notifyItemRemoved(oldIndex);
            }
        }
        addItem(item);
    }

    public void addItem(AvimMessageItem item) {
        if (item == null)
            return;
        imMessages.add(item);
        // Computed after the add, so it is the new last row.
        int position = getItemCount() - 1;
        notifyItemInserted(position);
    }

    public void bindItem(MessageViewHolder holder, int position) {
        Object o = getItem(position);
        String showName = null;
        // Only view types 0 and 1 get a name, and getItemViewType produces nothing else.
        switch (holder.getViewType()) {
            case 0: {
                showName = leftName;
            }
            break;
            case 1: {
                showName = rightName;
            }
            break;
        }
        if (o instanceof ChatMessage) {
            holder.bindChatEntry((ChatMessage) o, showName, shouldShowTime(position));
        } else if (o instanceof AvimMessageItem) {
            holder.bindChatMessage((AvimMessageItem) o, showName, shouldShowTime(position));
        }
    }

    /**
     * Treats null and empty as the same name and skips the full rebind when nothing changed. For
     * example, null to empty returns early, while empty to a real name rebinds every row.
     */
    public void setLeftName(String name) {
        if (name == null && leftName == null)
            return;
        if (leftName != null && name != null && leftName.equals(name))
            return;
        if (leftName == null && "".equals(name))
            return;
        if ("".equals(leftName) && name == null)
            return;
        leftName = name;
        notifyDataSetChanged();
    }

    /**
     * The notification covers only the appended rows, starting at the old messages.size().
     */
    public void addMessages(@NonNull ArrayList<ChatMessage> models) {
        int start = messages.size();
        // addAll returns false for an empty list, so no notification fires then.
        if (messages.addAll(models)) {
            notifyItemRangeInserted(start, models.size());
        }
    }

    /**
     * Rebinds a live message in place; an item that indexOf does not find is ignored.
     */
    public void refreshItem(AvimMessageItem item) {
        if(item == null)
            return;
        int index = imMessages.indexOf(item);
        if(index != -1){
            notifyItemChanged(index + messages.size());
        }
    }

    public void setRightName(String name) {
        if (name == null && rightName == null)
            return;
        if (rightName != null && name != null && rightName.equals(name))
            return;
        if (rightName == null && "".equals(name))
            return;
        if ("".equals(rightName) && name == null)
            return;
        rightName = name;
        notifyDataSetChanged();
    }

    /**
     * Moves a live message to the end of the list. If it is already last, only that row is
     * rebound; if it sits earlier, it is removed and appended with separate remove and insert
     * notifications; if it is absent, it is appended.
     */
    public void replaceItem(AvimMessageItem item) {
        if (item == null)
            return;
        int index = -1;
        for (int i = imMessages.size() - 1; i >= 0; i--) {
            if (item.equals(imMessages.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (index == imMessages.size() - 1) {
                notifyItemChanged(index + messages.size());
            } else {
                imMessages.remove(index);
                notifyItemRemoved(index + messages.size());
                imMessages.add(item);
                notifyItemInserted(getItemCount() - 1);
            }
        } else {
            imMessages.add(item);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size() + imMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A stored message gets 1 only when formId parses to the current IM id. A live message
        // gets 1 when it has no sender or its sender parses to that id. Example: formId "42" with
        // getImId() 42 gives 1, and a null formId gives 0. Sender ids must be numeric strings,
        // since Long.valueOf throws NumberFormatException otherwise.
        int result = 0;
        Object o = getItem(position);
        if (o instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) o;
            if (chatMessage.getFormId() == null) {
                result = 0;
            } else if (Long.valueOf(chatMessage.getFormId()) == TastyApplication.getImId()) {
                result = 1;
            }
        } else if (o instanceof AvimMessageItem) {
            AvimMessageItem item = (AvimMessageItem) o;
            if (item.getMessage().getFrom() == null) {
                result = 1;
            } else if (Long.valueOf(((AvimMessageItem) o).getMessage().getFrom()) == TastyApplication.getImId()) {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定数据
        bindItem((MessageViewHolder) holder, position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // 创建新View
        return inflateViewHolder(parent, viewType);
    }
}
