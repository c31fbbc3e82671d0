/*
 * Full-screen dialog that shows one chat photo in a PhotoView and closes when the photo is tapped.
 * showPhoto picks the source: a readable local file first, then the remote url, otherwise a
 * placeholder image.
 */
package com.obvanor.tasty.business.common.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.bm.library.PhotoView;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.chat.model.PhotoSource;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class PhotoDialog extends Dialog implements View.OnClickListener {
    private PhotoView photoView;

    public PhotoDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        setContentView(R.layout.dlg_chat_photo);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        photoView = (PhotoView) findViewById(R.id.dcp_pv_photo);
        photoView.a();
        photoView.setOnClickListener(this);
    }

    public void showPhoto(PhotoSource source) {
        if(source == null)
            return;
        // Clears any earlier photo with a transparent drawable, so it does not linger while a new
        // image loads.
        photoView.setImageDrawable(new ColorDrawable(0));
        if (!StringUtils.isEmpty(source.path) && FileHelper.isValidImage(source.path)) {
            try {
                // Decodes the full-size file directly; an OutOfMemoryError falls back to
                // ImageLoader.loadFile.
                photoView.setImageBitmap(BitmapFactory.decodeFile(source.path));
            } catch (OutOfMemoryError error) {
                ImageLoader.loadFile(source.path, photoView);
            }
        } else if (!StringUtils.isEmpty(source.url)) {
            ImageLoader.display(source.url, photoView);
        } else {
            // With neither a valid local image nor a url, the ic_chat_bad drawable is shown.
            photoView.setImageResource(R.drawable.ic_chat_bad);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dcp_pv_photo: {
                cancel();
            }
            break;
        }
    }
}
