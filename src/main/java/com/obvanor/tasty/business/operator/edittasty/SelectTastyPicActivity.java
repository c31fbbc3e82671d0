/*
 * Picks a dish picture, reusing the flow of SelectAvatarActivity. For a head picture
 * (request_head), images under 750 × 750 = 562,500 pixels are rejected before the parent's
 * handling goes on. Other requests go through the parent when need_crop is set, or else return the
 * picked path directly. The path goes back to the caller as tasty_pic.
 */
package com.obvanor.tasty.business.operator.edittasty;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.selectavatar.SelectAvatarActivity;

public class SelectTastyPicActivity extends SelectAvatarActivity {

    private String requestType;
    private boolean needCrop = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        requestType = getIntent().getStringExtra("request_type");
        needCrop = getIntent().getBooleanExtra("need_crop", false);
    }

    @Override
    protected void showUploadDialog(String avatarPath, Uri imageUri) {
        setResult(RESULT_OK, new Intent().putExtra("tasty_pic", avatarPath));
        finish();
    }

    @Override
    protected void onPicturePicked(String picturePath) {
        if (TextUtils.equals("request_head", requestType)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so width and height are read without loading the
            // pixels; 1000 × 500 = 500,000 is rejected, while 800 × 800 = 640,000 passes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (height * width < 750 * 750) {
                showError(getString(R.string.store_info_photo_too_small));
            } else {
                super.onPicturePicked(picturePath);
            }
        } else {
            if (needCrop) {
                super.onPicturePicked(picturePath);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("tasty_pic", picturePath));
                finish();
            }
        }
    }
}
