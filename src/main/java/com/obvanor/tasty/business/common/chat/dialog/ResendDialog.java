/*
 * Confirmation dialog that forwards the user's choice, together with the target object and view
 * set beforehand, to a ResendListener.
 */
package com.obvanor.tasty.business.common.chat.dialog;

import android.content.Context;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.dialog.CommonDialog;

public class ResendDialog extends CommonDialog {
    private View view;
    private ResendListener listener2;
    private Object target;

    public ResendDialog(Context context) {
        // The message text comes from the chat_resent_info string resource.
        super(context, context.getString(R.string.chat_resent_info), true);
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        // Confirm keeps target, unlike cancel, which clears it after notifying.
        if (listener2 != null) {
            listener2.onResend(target,view);
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setListener(ResendListener listener) {
        listener2 = listener;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        if(listener2 != null){
            listener2.onResendCancel(target,view);
        }
        // Cleared only after the listener has seen it.
        target = null;
    }
}
