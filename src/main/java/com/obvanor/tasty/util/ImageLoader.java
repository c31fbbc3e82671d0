/*
 * Configures the Universal Image Loader singleton on first use and passes loads through to it.
 * Every entry point runs init first, so callers never need to set it up in a separate step.
 * display loads a URL into a view, loadFile turns a local path into a file URI first, and from
 * hands the same singleton to callers that pause or stop it themselves.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads pictures into views through Universal Image Loader (memory and disk cache).
 */
public class ImageLoader {

    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The isInited guard makes repeated calls cheap, so only the first call's configuration
        // ever takes effect.
        if (!loader.isInited()) {
            // These become the default options for every load: memory and disk cache, EXIF
            // rotation applied, and RGB_565 bitmaps at two bytes per pixel with no alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The application context keeps the long-lived singleton from holding the activity
            // that happened to call first.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }

    /**
     * The initialised loader, for helpers that drive it themselves (pause, resume, stop).
     */
    public static com.nostra13.universalimageloader.core.ImageLoader from(Context context) {
        init(context);
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static void display(String url, ImageView view) {
        init(view.getContext());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }

    public static void loadFile(String path, ImageView view) {
        display(ImageDownloader.Scheme.FILE.wrap(path), view);
    }
}
