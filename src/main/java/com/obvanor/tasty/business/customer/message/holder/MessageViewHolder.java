package com.obvanor.tasty.business.customer.message.holder;

import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.message.date.TimeFormatter;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.entity.message.MessageDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

/**
 * One row layout used both for the system-message entry and for chat rows.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView avatarView;
    private TextView unreadView;
    private TextView nameView;
    private TextView timeView;
    private TextView stateView;
    private TextView contentView;

    private ItemClickListener listener;

    public MessageViewHolder(final View itemView, final ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        avatarView = (ImageView) itemView.findViewById(R.id.imm_iv_pic);
        unreadView = (TextView) itemView.findViewById(R.id.imm_tv_tag);
        nameView = (TextView) itemView.findViewById(R.id.imm_tv_name);
        timeView = (TextView) itemView.findViewById(R.id.imm_tv_time);
        stateView = (TextView) itemView.findViewById(R.id.imm_tv_state);
        contentView = (TextView) itemView.findViewById(R.id.imm_tv_content);

        itemView.setOnClickListener(this);
    }

    public void bindChat(final int position, final Chat chat, final String baseUrl) {
        avatarView.setImageResource(R.drawable.ic_im_user_avatar);
        // The tag is cleared just before it is read, so the check below always passes and the logo
        // is reloaded on every bind.
        avatarView.setTag(null);

        if (!StringUtils.isEmpty(chat.storeLogo)) {
            final Object tag = avatarView.getTag();
            if (tag == null || !(tag instanceof String) || !tag.equals(chat.storeLogo)) {
                // The logo path is joined to the base URL with a slash; a null base URL yields a
                // "null/" prefix.
                ImageLoader.display(baseUrl + "/" + chat.storeLogo, avatarView);
                avatarView.setTag(chat.storeLogo);
            }
        }

        // UnReadCount and createTime are unboxed, so a null value throws.
        if (chat.UnReadCount.intValue() > 0) {
            unreadView.setVisibility(View.VISIBLE);

            // Counts above 99 show a fixed string to keep the badge short.
            if (chat.UnReadCount.intValue() > 99) {
                unreadView.setText(R.string.message_too_much);
            } else {
                unreadView.setText(String.format(Locale.getDefault(), "%d", chat.UnReadCount));
            }

        } else {
            unreadView.setVisibility(View.GONE);
        }

        nameView.setText(chat.storeName);
        timeView.setText(TimeFormatter.formatTime(chat.createTime.longValue(), timeView.getContext()));

        // -2 is an image message, -1 a text message, and 0 a draft; each branch resets the state
        // text, icon and selection because rows are recycled.
        switch (chat.messageType) {
            case -2:
                if (chat.status == 1) {// 发送失败
                    stateView.setText(R.string.im_notification_content_send_error);
                    // Passing 0 for every side removes any leftover sending icon.
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                    // Selected state marks the label for the error or draft styling.
                    stateView.setSelected(true);

                    contentView.setText(R.string.im_notification_content_image_error);
                } else if (chat.status == 2) {// 正在发送
                    stateView.setText(null);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, R.drawable.ic_message_sending, 0, 0, 0);
                    stateView.setSelected(false);

                    contentView.setText(R.string.im_notification_content_image);
                } else {
                    stateView.setText(null);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                    stateView.setSelected(false);

                    contentView.setText(R.string.im_notification_content_image);
                }

                break;
            case -1:
                if (chat.status == 1) {// 发送失败
                    stateView.setText(R.string.im_notification_content_send_error);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                    stateView.setSelected(true);

                    contentView.setText(chat.text);
                } else if (chat.status == 2) {// 正在发送
                    stateView.setText(null);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, R.drawable.ic_message_sending, 0, 0, 0);
                    stateView.setSelected(false);

                    contentView.setText(chat.text);
                } else {
                    stateView.setText(null);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                    stateView.setSelected(false);

                    contentView.setText(chat.text);
                }

                break;
            case 0:
                stateView.setText(R.string.im_notification_content_draft);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                stateView.setSelected(true);

                contentView.setText(chat.text);
                break;
            default:
                stateView.setText(null);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
                stateView.setSelected(false);

                // Unknown types show no content rather than stale text from a recycled row.
                contentView.setText(null);
                break;
        }

        // onClick reads this tag to report the position; it is only valid until the list shifts.
        this.itemView.setTag(Integer.valueOf(position));
    }

    public void bindSystemMessage(final int position, final MessageDto latestMessage, final int unread) {
        avatarView.setImageResource(R.drawable.ic_message_notifications);
        avatarView.setTag(null);

        if (unread > 0) {
            unreadView.setVisibility(View.VISIBLE);

            if (unread > 99) {
                unreadView.setText(R.string.message_too_much);
            } else {
                unreadView.setText(String.format(Locale.getDefault(), "%d", unread));
            }
        } else {
            unreadView.setVisibility(View.GONE);
        }

        nameView.setText(R.string.notification_message);
        if (latestMessage == null) {
            timeView.setText(null);
            contentView.setText(null);
        } else {
            timeView.setText(TimeFormatter.formatTime(latestMessage.createTime, timeView.getContext()));
            contentView.setText(latestMessage.content);
        }
        stateView.setText(null);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateView, 0, 0, 0, 0);
        stateView.setSelected(false);

        this.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public void onClick(final View v) {
        final Object o = v.getTag();
        // Rows without an Integer tag, not yet bound, are ignored.
        if (o != null && o instanceof Integer && listener != null) {
            listener.onItemClick((Integer) o);
        }
    }
}
