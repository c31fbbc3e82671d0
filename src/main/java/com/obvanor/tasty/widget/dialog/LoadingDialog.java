/*
 * Same as loading.LoadingDialog: a spinner on a transparent window that the back key closes.
 */
package com.obvanor.tasty.widget.dialog;

import android.content.Context;

/**
 * The loading dialog under the name the dialog package uses.
 */
public class LoadingDialog extends com.obvanor.tasty.widget.loading.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
