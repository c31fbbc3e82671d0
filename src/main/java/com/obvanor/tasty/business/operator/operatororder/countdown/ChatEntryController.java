/*
 * Controls a chat entry view that starts hidden. A store check request made on construction shows
 * the view only when the store's IM id from the server equals the app's own. A click either
 * signals the callback at once, in store mode or when a cached conversation exists, or first
 * fetches the user's profile behind a loading dialog. Both requests share this listener and are
 * told apart by tag: the store check carries none and the user lookup carries "getInfo".
 */
package com.obvanor.tasty.business.operator.operatororder.countdown;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.db.ConversationStore;
import com.obvanor.tasty.entity.im.IMStoreDto;
import com.obvanor.tasty.entity.im.IMUserDto;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

public class ChatEntryController implements View.OnClickListener, TaskListener {
    private boolean storeMode = false;
    private LoadingDialog dialog;
    private long userId;
    private View entryView;
    private ChatCallback callback;

    public ChatEntryController(Context context, View viewChat, ChatCallback callback) {
        dialog = new LoadingDialog(context);
        entryView = viewChat;
        this.callback = callback;
        entryView.setOnClickListener(this);
        // Stays hidden until onSuccess confirms a matching IM id; an error keeps it hidden.
        entryView.setVisibility(View.GONE);

        // 检查商家是否有IM ID
        new ApiTask(this).execute(RequestFactory.getCsId(TastyApplication.getOperatorStoreId()));
    }

    /**
     * 启动聊天界面
     */
    private void openChat() {
        // Store mode ignores userId and passes zero and nulls to the callback.
        if (storeMode) {
            if (callback != null) {
                callback.onChatReady(0, null, null, null);
            }
        } else {
            // userId must be set through setUserId first; with zero or a negative id a click does
            // nothing.
            if (userId > 0) {

                // 检查缓存是否有这个用户
                ConversationAssistB assist = ConversationStore.getAssistByFromId(Long.toString(userId));
                if (assist != null) {
                    if (callback != null) {
                        callback.onChatReady(userId, assist, null, null);
                    }
                } else {
                    dialog.show();
                    // The tag marks this as the user lookup, so onSuccess and onError close the
                    // dialog instead of changing the entry view.
                    new ApiTask(this).execute(RequestFactory.getUserByImid(userId).setTag("getInfo"));
                }
            }
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void onError(ApiResult result) {
        // A null tag means the store check failed, so the entry stays hidden. Otherwise the user
        // lookup failed, and the dialog shown in openChat is closed.
        if (result.getTag() == null) {
            entryView.setVisibility(View.GONE);
        } else {
            dialog.dismiss();
            Toast.makeText(dialog.getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }

        AppLog.error("ChatManager", result.getMessage());
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if (tag == null) {
            if (data != null && data instanceof IMStoreDto) {
                IMStoreDto store = (IMStoreDto) data;
                entryView.setVisibility(store.imId == TastyApplication.getImId() ? View.VISIBLE : View.GONE);
            }
        } else {
            dialog.dismiss();

            if (data != null && data instanceof IMUserDto) {
                IMUserDto user = (IMUserDto) data;
                if (callback != null) {
                    // No cached conversation exists on this path, so the assist is null and the
                    // fetched nickname and picture are passed instead.
                    callback.onChatReady(userId, null, user.nickname, user.profilePic);
                }
            }
        }
    }

    public void setStoreMode(boolean storeMode){
        this.storeMode = storeMode;
    }

    @Override
    public void onClick(View v) {
        if (entryView == v) {
            openChat();
        }
    }

}
