/*
 * Binds one chat row, either a stored ChatMessage or a live AvimMessageItem, into a fixed set of
 * views found once in the constructor. Both bind methods run the shared bind step (time, avatar,
 * send state), then show either text or a picture, and the shown branch always resets the other
 * view so a recycled holder keeps nothing from its previous row. The bound model and picture
 * source stay in fields so that onClick can pass them to the MessageClickListener.
 */
package com.obvanor.tasty.business.common.chat.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.model.AvimMessageItem;
import com.obvanor.tasty.business.common.chat.model.ChatMessage;
import com.obvanor.tasty.business.common.chat.model.PhotoSource;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

/**
 * One chat bubble: view type 1 is an own message on the right, 0 the peer's on the left. Send
 * state 1 shows the sending mark, 2 the resend mark.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Fixed per holder, so a holder created for the left layout is only ever bound to peer rows.
     */
    private final int viewType;
    private final MessageClickListener listener;
    private final TextView timeText;
    private final ImageView avatarImage;
    private final TextView contentText;
    private final ImageView pictureImage;
    private final View sendingView;
    private final View resendView;
    /**
     * Row model last bound, a ChatMessage or an AvimMessageItem, handed unchanged to
     * onResendClick.
     */
    private Object chat;
    /**
     * Source of the shown picture; showText sets it to null, so it is non-null only while the
     * picture view is visible.
     */
    private PhotoSource photo;

    public MessageViewHolder(View itemView, int viewType, MessageClickListener listener) {
        super(itemView);
        this.viewType = viewType;
        this.listener = listener;
        timeText = (TextView) itemView.findViewById(R.id.ichat_tv_time);
        avatarImage = (ImageView) itemView.findViewById(R.id.ichat_iv_avatar);
        contentText = (TextView) itemView.findViewById(R.id.ichat_tv_content);
        pictureImage = (ImageView) itemView.findViewById(R.id.ichat_iv_picture);
        sendingView = itemView.findViewById(R.id.ichat_pb_sending);
        resendView = itemView.findViewById(R.id.ichat_iv_resend);
        // Only these three views get this holder as click listener, which onClick relies on to
        // tell the resend mark apart by elimination.
        avatarImage.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        resendView.setOnClickListener(this);
    }

    public int getViewType() {
        return viewType;
    }

    /** A stored message: type -1 text, -2 picture. */
    public void bindChatEntry(ChatMessage message, String avatar, boolean showTime) {
        // The shared bind step runs before the content branch, so timestamp, avatar and marks are
        // set for both text and picture rows.
        bind(message, avatar, showTime, message.getCreateTime(), message.getStatus());
        if (message.getMessageType() == -2) {
            showPicture(new PhotoSource(message.getUrl(), message.getRef()));
        } else {
            showText(message.getText());
        }
    }

    /** A message of this session, sent or received. */
    public void bindChatMessage(AvimMessageItem item, String avatar, boolean showTime) {
        AVIMTypedMessage message = item.getMessage();
        bind(item, avatar, showTime, message.getTimestamp(), item.getSendState());
        if (message instanceof AVIMImageMessage) {
            AVIMImageMessage image = (AVIMImageMessage) message;
            showPicture(new PhotoSource(image.getFileUrl(), image.getLocalFilePath()));
        } else {
            // Typed messages that are neither picture nor text show an empty text view.
            showText(message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : null);
        }
    }

    private void bind(Object chat, String avatar, boolean showTime, long time, int state) {
        this.chat = chat;
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The time is formatted even when hidden, so toggling showTime needs no rebind.
        timeText.setText(DateUtils.dateTimeFormat.format(time));
        if (StringUtils.isEmpty(avatar)) {
            avatarImage.setImageResource(R.drawable.ic_im_user_avatar);
        } else {
            // The avatar URL is the first image server, a slash, then the stored path; for avatar
            // "u/1.png" it is that server followed by "/u/1.png".
            ImageLoader.display(TastyApplication.getImgServer(0) + "/" + avatar, avatarImage);
        }
        // Any state other than 1 or 2, such as 0, hides both marks.
        sendingView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        resendView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Clickability is restored on every bind, undoing the block onClick puts on the resend
        // mark.
        resendView.setClickable(true);
    }

    private void showText(String text) {
        photo = null;
        pictureImage.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(text);
    }

    /** A readable local file wins over the URL. */
    private void showPicture(PhotoSource source) {
        photo = source;
        contentText.setVisibility(View.GONE);
        pictureImage.setVisibility(View.VISIBLE);
        // Falls back in order: the local path when it is non-empty and FileHelper accepts it, then
        // a non-empty URL, else the broken-picture drawable.
        if (!StringUtils.isEmpty(source.path) && FileHelper.isValidImage(source.path)) {
            ImageLoader.loadFile(source.path, pictureImage);
        } else if (!StringUtils.isEmpty(source.url)) {
            ImageLoader.display(source.url, pictureImage);
        } else {
            pictureImage.setImageResource(R.drawable.ic_chat_bad);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every tap is ignored, including the resend block below.
        if (listener == null) {
            return;
        }
        if (v == avatarImage) {
            // Only the peer's avatar leads anywhere.
            if (viewType == 0) {
                listener.onAvatarClick();
            }
        } else if (v == pictureImage) {
            // photo is non-null here because the picture view is only visible after showPicture
            // set it.
            listener.onImageClick(photo, v);
        } else {
            // Blocked until the resend dialog is cancelled or the row is bound again.
            v.setClickable(false);
            listener.onResendClick(chat, v);
        }
    }
}
