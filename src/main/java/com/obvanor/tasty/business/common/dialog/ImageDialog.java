/*
 * Full-screen transparent dialog that shows a single picture, taking its size from one string and
 * its image from another. Tapping the surrounding layout dismisses the dialog, while tapping the
 * picture hands the dialog to an OnImageClickListener and leaves it open. Callers can attach any
 * object with setTag and read it back inside that callback to know which image was tapped.
 */
package com.obvanor.tasty.business.common.dialog;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class ImageDialog extends Dialog implements View.OnClickListener {
    public ImageDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);

        setContentView(R.layout.dlg_common_image);
        getWindow().setGravity(Gravity.CENTER);
        // Filling the whole window lets the outside layout catch every tap that misses the
        // picture.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView = (ShapeImageView) findViewById(R.id.dci_fsi_pic);
        imageView.setOnClickListener(this);

        // The outer layout is the dismiss target, so the dialog closes on taps around the picture.
        findViewById(R.id.dci_lyt_outside).setOnClickListener(this);
    }

    public ImageDialog(Context context, OnImageClickListener callback) {
        this(context);
        setCallback(callback);
    }

    public Object getTag() {
        return tag;
    }

    public void setCallback(OnImageClickListener callback) {
        this.callback = callback;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void loadImage(String finalize, String thumb) {
        // Nothing is shown when parseImageSize returns false; the two-slot location array is
        // filled by that call and reused on every load.
        if (StringUtils.parseImageSize(finalize, location)) {
            imageView.a(location[0], location[1]);
            ImageLoader.display(thumb, imageView);
        }
    }

    public void loadImageWithClickable(String finalize, String thumb, boolean clickable) {
        // Same loading as loadImage, but the clickable flag below is applied even when the size
        // fails to parse.
        if (StringUtils.parseImageSize(finalize, location)) {
            imageView.a(location[0], location[1]);
            ImageLoader.display(thumb, imageView);
        }

        // With false the picture ignores taps, so onImageClick never fires for this image.
        imageView.setClickable(clickable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dci_lyt_outside:
                dismiss();
                break;

            case R.id.dci_fsi_pic:
                // The dialog is not dismissed here; the callback decides whether to close it.
                if (callback != null) {
                    callback.onImageClick(this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Holds the two values parsed from the size string; shared by both load methods.
     */
    private int location[] = new int[2];

    private ShapeImageView imageView;
    private OnImageClickListener callback;

    private Object tag;
}
