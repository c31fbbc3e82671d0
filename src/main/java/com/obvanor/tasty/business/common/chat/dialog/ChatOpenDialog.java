/*
 * Shows a blocking loading dialog while it asks the API for a store's customer-service chat, then
 * either opens ChatActivity with the returned IM details or reports the error. fetchStore records
 * the store id, shows the dialog and starts an ApiTask with this dialog as its listener. The
 * callbacks below therefore run on that request's outcome and rely on storeId being set first.
 */
package com.obvanor.tasty.business.common.chat.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.entity.im.IMStoreDto;
import com.obvanor.tasty.im.store.user.SqlChatOps;
import com.obvanor.tasty.widget.loading.LoadingDialog;

public class ChatOpenDialog extends LoadingDialog implements ResultTaskListener {

    private long storeId;
    private Activity activity;

    public ChatOpenDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Neither a back press nor an outside touch closes it, so it stays until onError or
        // onSuccess dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ChatOpenDialog(Activity activity, long storeId) {
        this(activity);
        // Constructing with a store id shows the dialog and starts the request at once.
        fetchStore(storeId);
    }

    public void fetchStore(long storeId) {
        this.storeId = storeId;
        show();
        new ApiTask(this).execute(RequestFactory.getCsId(storeId));
    }

    @Override
    public void onResultError(ApiResult result) {
        // Clears the locally stored conversation for the requested store.
        SqlChatOps.clearConversation(storeId);
    }

    @Override
    public void onResultSuccess(Object data, Object e) {
    }

    @Override
    public void onError(ApiResult result) {
        dismiss();
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH");
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result, Object photo) {
        dismiss();
        if (result != null && result instanceof IMStoreDto) {
            IMStoreDto item = (IMStoreDto) result;
            // The extras carry the store's IM id, the store id, and the session name and picture
            // from the response.
            activity.startActivity(new Intent(activity, ChatActivity.class)
                            .putExtra("chat_id", item.imId)
                            .putExtra("store_id", storeId)
                            .putExtra("conversation_name", item.sessionName)
                            .putExtra("chat_avatar", item.sessionPic));
        }
    }
}
