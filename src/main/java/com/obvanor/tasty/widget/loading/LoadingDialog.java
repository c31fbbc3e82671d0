/*
 * Builds its content in code: no title, and a transparent window background so only the
 * ProgressBar shows. Touches outside are ignored, and setCancelable(false) is what would also
 * block the back key.
 */
package com.obvanor.tasty.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Progress spinner on a transparent window, shown while a request runs. It starts cancelable by
 * the back key but not by a touch outside.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView installs the window decor, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
