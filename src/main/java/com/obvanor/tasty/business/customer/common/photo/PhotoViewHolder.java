/*
 * Wraps one inflated item_common_photos view as a PhotoView and shows an image fetched from the
 * server base joined by a slash to a relative path.
 */
package com.obvanor.tasty.business.customer.common.photo;

import am.c.b;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.obvanor.tasty.R;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class PhotoViewHolder extends b {

    private PhotoView photo;

    public PhotoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_photos, parent, false));
        photo = (PhotoView) a;
        photo.a();
    }

    public void loadPhoto(String url, String intServer) {
        // Cleared first, so a reused holder shows nothing instead of its old image when either
        // part is empty.
        photo.setImageDrawable(null);
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(intServer))
            ImageLoader.display(intServer + "/" + url, photo);
    }

}
