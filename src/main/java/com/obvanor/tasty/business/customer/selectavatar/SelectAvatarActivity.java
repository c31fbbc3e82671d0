/*
 * Lets the user pick a picture, crop it, and upload it as their avatar. The parent activity hands
 * the picked file to onPicturePicked, and startCrop opens the cropper. The crop is square, or
 * 75:28 when the intent's need_rect extra is true. On a successful crop, onActivityResult passes
 * the output to a reused AvatarUploadDialog. When that dialog reports a HeadDto, onAvatarSelected
 * sends the profile action, returns the new URL as the "new_head" result, saves it in prefs, and
 * finishes.
 */
package com.obvanor.tasty.business.customer.selectavatar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.crop.ImageCropper;
import com.obvanor.tasty.business.common.selectpicture.SelectPictureActivity;
import com.obvanor.tasty.business.customer.selectavatar.dialog.AvatarSelectListener;
import com.obvanor.tasty.business.customer.selectavatar.dialog.AvatarUploadDialog;
import com.obvanor.tasty.entity.user.HeadDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.FileHelper;

import java.io.File;

public class SelectAvatarActivity extends SelectPictureActivity implements AvatarSelectListener {
    private boolean needRect;//头像是否需要裁剪为长方形
    private AvatarUploadDialog uploadDialog;
    private SelectAvatarActivity self = this;

    @Override
    protected void onPicturePicked(String path) {
        Uri sourceUri = Uri.fromFile(new File(path));
        startCrop(sourceUri);
    }

    private void startCrop(Uri uri) {
        // The cropped image is written to the head directory that FileHelper supplies.
        Uri dest = Uri.fromFile(FileHelper.getHeadDir(self));
        if (needRect) {
            // A 75:28 aspect ratio gives a wide rectangle, for example 750 by 280 pixels.
            ImageCropper.of(uri, dest).withAspect(75, 28).start(this);
        } else {
            ImageCropper.of(uri, dest).asSquare().start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The parent is called first, so its own picture-picking results are still handled.
        super.onActivityResult(requestCode, resultCode, result);

        // 6709: crop request code, 404: crop error result
        if (requestCode == 6709) {
            // Result codes other than RESULT_OK and 404 fall through silently.
            if (resultCode == RESULT_OK) {
                showUploadDialog(ImageCropper.getOutput(result).getPath(), ImageCropper.getOutput(result));
            } else if (resultCode == 404) {
                Toast.makeText(self, R.string.crop_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void showUploadDialog(String imagePath, Uri imageUri) {
        // The dialog is built once and reused for each later crop, and the activity registers as
        // its listener then.
        if (uploadDialog == null) {
            uploadDialog = new AvatarUploadDialog(self);
            uploadDialog.setListener(self);
        }
        uploadDialog.showImage(imagePath, imageUri);
        uploadDialog.show();
    }


    @Override
    public void onAvatarSelected(HeadDto dto) {
        // This sends the profile action first, then sets the result, stores the avatar URL, and
        // closes the activity.
        sendAction("com.obvanor.tasty.action.ACTION_GET_PROFILE");
        setResult(RESULT_OK, new Intent().putExtra("new_head", dto.profileUrl));
        AppPrefs.setUserAvatar(self, dto.profileUrl);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, needRect is false, so crops default to square.
        needRect = getIntent().getBooleanExtra("need_rect", false);
    }
}
