/*
 * Binds one row of PicAdapter. Row 0 carries the adapter's header text, and a present picture is
 * sized, given a placeholder and loaded from the adapter's base URL. Adapter fields are read at
 * bind time, so later changes show on the next bind.
 */
package com.obvanor.tasty.business.customer.storedetails.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.details.PicDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

class PicViewHolder {
    final PicAdapter adapter;
    private ShapeImageView picView;
    private TextView contentView;

    public PicViewHolder(PicAdapter adapter, View view) {
        this.adapter = adapter;
        this.contentView = (TextView) view.findViewById(R.id.isd_tv_content);
        this.picView = (ShapeImageView) view.findViewById(R.id.isd_iv_pic);
    }

    public void bind(PicDto pic, int position) {
        // Only the first row shows the header. Other rows hide the text so that a recycled view
        // from row 0 does not keep it.
        if (position == 0) {
            contentView.setText(adapter.headerText);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (pic != null) {
            // getImageSize writes into the adapter's shared buffer, and its two values are passed
            // to the picture view on the next line.
            StringUtils.getImageSize(pic.path, adapter.imageSize);
            this.picView.a(adapter.imageSize[0], adapter.imageSize[1]);
            // The placeholder replaces any image left in a recycled view, and it stays if no base
            // URL has been set yet.
            this.picView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            this.picView.setVisibility(View.VISIBLE);
            // Without a base URL no load starts; setPicBaseUrl notifies the adapter, so the rows
            // bind again and load then.
            if (!StringUtils.isEmpty(adapter.picBaseUrl))
                ImageLoader.display(adapter.picBaseUrl + "/" + pic.path, this.picView);
        } else {
            // A null picture, as in the header-only row, hides the image view.
            this.picView.setVisibility(View.GONE);
        }
    }
}
