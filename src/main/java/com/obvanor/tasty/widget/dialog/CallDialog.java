/*
 * setData is another name for setPhone. The string may still hold several numbers split by commas
 * or line breaks.
 */
package com.obvanor.tasty.widget.dialog;

import android.content.Context;

/**
 * The call dialog under the name the dialog package uses.
 */
public class CallDialog extends com.obvanor.tasty.widget.call.CallDialog {

    public CallDialog(Context context) {
        super(context);
    }

    public void setData(CharSequence title, String phone) {
        setPhone(title, phone);
    }
}
