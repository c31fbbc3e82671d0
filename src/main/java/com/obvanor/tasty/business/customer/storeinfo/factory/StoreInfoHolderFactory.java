/*
 * Creates banner holders that each show one store picture in a center-cropped ImageView and report
 * taps to the StorePicClickListener with the picture's position.
 */
package com.obvanor.tasty.business.customer.storeinfo.factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.storeinfo.holder.StorePicClickListener;
import com.obvanor.tasty.util.ImageLoader;

/**
 * Hands the banner a new holder for each store picture; a tap on a picture is sent to the listener
 * with its position.
 */
public class StoreInfoHolderFactory implements com.bigkoo.convenientbanner.b.a_2 {

    private final StorePicClickListener listener;

    public StoreInfoHolderFactory(StorePicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object a() {
        // Every call returns a new holder with its own image view and position.
        return new com.bigkoo.convenientbanner.b.b<String>() {
            private ImageView imageView;
            // Updated on every bind, so a tap reports the position most recently bound to this
            // holder.
            private int position;

            @Override
            public View a(Context context) {
                // imageView is set only here, so this must run before the bind method uses it.
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPicClick(position);
                    }
                });
                return imageView;
            }

            @Override
            public void a(Context context, int position, String pic) {
                this.position = position;
                // The picture path is joined to image server 0 with a slash.
                ImageLoader.display(TastyApplication.getImgServer(0) + "/" + pic, imageView);
            }
        };
    }
}
