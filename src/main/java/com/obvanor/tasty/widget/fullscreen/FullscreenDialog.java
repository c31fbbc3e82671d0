/*
 * A dialog stretched over the whole window with a shared frame layout that holds a close button
 * and a content container. The caller's layout resource is inflated into that container. The close
 * button goes through close(), which cancels the dialog, and subclasses may override it.
 */
package com.obvanor.tasty.widget.fullscreen;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;

public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context,@LayoutRes int layoutId) {
        super(context, R.style.BottomTransparentDialogStyle);

        setContentView(R.layout.dlg_common_fullscreen);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup flytContent = (ViewGroup)findViewById(R.id.dcf_flyt_content);
        // Passing the container as root attaches the inflated layout to it.
        View.inflate(context,layoutId,flytContent);

        findViewById(R.id.dcf_ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener also fires.
     */
    protected void close(){
        cancel();
    }
}
