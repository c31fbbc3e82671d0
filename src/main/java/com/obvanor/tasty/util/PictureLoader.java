/*
 * Displays local file paths through a loader handed in by init, using its own options. These
 * options replace the loader's defaults: memory cache only, EXIF rotation, and decoding scaled
 * exactly to the view. loadImage is static and does nothing before init or after release. pause,
 * resume and stop go straight to the loader and need init first.
 */
package com.obvanor.tasty.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads the local picture files of the picture grid (MediaStore paths) as small, memory-cached
 * bitmaps; follows the screen: pause, resume, stop and release.
 */
public class PictureLoader {

    /**
     * This stays null until init and becomes null again after release.
     */
    private com.nostra13.universalimageloader.core.ImageLoader loader;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public void init(com.nostra13.universalimageloader.core.ImageLoader loader) {
        this.loader = loader;
    }

    public static void loadImage(PictureLoader pictureLoader, String path, ImageView view) {
        if (pictureLoader != null && pictureLoader.loader != null) {
            pictureLoader.loader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, pictureLoader.options);
        }
    }

    public void pause() {
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }

    public void stop() {
        loader.stop();
    }

    public void release() {
        // This only drops the reference, so later loadImage calls are skipped; stopping running
        // loads is stop's job.
        loader = null;
    }
}
