/*
 * Shows a full-screen preview of a cropped image with upload and reselect buttons. showImage
 * stores the file path and shows the image. Upload sends the path through an ApiTask built by
 * RequestFactory.changeProfilePic, with this dialog as the task listener. While the request runs,
 * back presses and outside taps cannot close the dialog. onError and onSuccess allow closing
 * again. A failure shows a toast, and a HeadDto result dismisses the dialog and notifies the
 * AvatarSelectListener.
 */
package com.obvanor.tasty.business.customer.selectavatar.dialog;

import am.widget.stateframelayout.StateFrameLayout;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.user.HeadDto;
import com.obvanor.tasty.util.StringUtils;

public class AvatarUploadDialog extends Dialog implements View.OnClickListener, TaskListener {
    private AvatarSelectListener listener;
    private StateFrameLayout stateLayout;
    private ImageView preview;
    private String imagePath;

    public AvatarUploadDialog(Context context) {
        super(context, R.style.BottomTransparentDialogStyle);
        setContentView(R.layout.dlg_selectavatar_upload);
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // -1 is MATCH_PARENT, so the window fills the screen both ways.
        getWindow().setLayout(-1, -1);
        preview = (ImageView) findViewById(R.id.dsu_iv_picture);
        stateLayout = (StateFrameLayout) findViewById(R.id.dsu_sfl_state);
        // Only a loading drawable is supplied; the other two drawable slots are null.
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                null, null);
        findViewById(R.id.dsu_btn_upload).setOnClickListener(this);
        findViewById(R.id.dsu_btn_reselect).setOnClickListener(this);
    }

    public void setListener(AvatarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ApiResult error) {
        stateLayout.b();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object parseMsg) {
        stateLayout.b();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Only a HeadDto closes the dialog and reaches the listener. Any other data leaves it
        // open.
        if (data != null && data instanceof HeadDto) {
            dismiss();
            if (listener != null) {
                listener.onAvatarSelected((HeadDto) data);
            }
        }
    }

    public void showImage(String imagePath, Uri imageUri) {
        // Closing is allowed again for each newly shown image.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.imagePath = imagePath;
        preview.setImageURI(imageUri);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dsu_btn_upload:
                // A null or empty path makes the upload button do nothing.
                if (!StringUtils.isEmpty(imagePath)) {
                    stateLayout.c();
                    // Cancelling is blocked until onError or onSuccess turns it back on, so the
                    // dialog stays open while the request runs.
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                    new ApiTask(this).execute(RequestFactory.changeProfilePic(this.imagePath));
                }
                break;
            case R.id.dsu_btn_reselect:
                // The path and preview are cleared before cancel, so a later upload cannot send
                // the old image.
                this.imagePath = null;
                this.preview.setImageResource(R.color.transparent);
                cancel();
                break;
        }
    }
}
