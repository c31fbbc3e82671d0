/*
 * Builds the intent for CropImageActivity: the source as data, the destination under
 * MediaStore.EXTRA_OUTPUT and, when asked, "aspect_x" and "aspect_y", which the activity reads as
 * 1 when absent. start launches it for a result with code 6709, and getOutput reads the written
 * uri back from the result intent.
 */
package com.obvanor.tasty.business.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts CropImageActivity for a picture: the result comes back to the activity under request code
 * 6709, RESULT_OK with the output uri, or 404 when the picture could not be cropped.
 */
public class ImageCropper {

    private final Intent intent;

    private ImageCropper(Uri source, Uri destination) {
        intent = new Intent().setData(source).putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * Returns this so calls can be chained before start.
     */
    public ImageCropper withAspect(int x, int y) {
        intent.putExtra("aspect_x", x).putExtra("aspect_y", y);
        return this;
    }

    public ImageCropper asSquare() {
        return withAspect(1, 1);
    }

    public void start(Activity activity) {
        // The caller's onActivityResult must match this request code to receive the crop.
        activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), 6709);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
