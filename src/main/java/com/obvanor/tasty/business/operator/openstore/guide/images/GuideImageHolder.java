/*
 * Wraps an ImageView created from the parent's context and shows a drawable resource in it, scaled
 * to fill both width and height.
 */
package com.obvanor.tasty.business.operator.openstore.guide.images;

import android.view.ViewGroup;
import android.widget.ImageView;

class GuideImageHolder extends am.c.b {
    final GuideImageAdapter adapter;
    ImageView imageView;

    public GuideImageHolder(GuideImageAdapter adapter, ViewGroup container) {
        super(new ImageView(container.getContext()));
        this.adapter = adapter;
        imageView = (android.widget.ImageView) a;
    }

    public void showImage(int imageRes) {
        // FIT_XY ignores the aspect ratio, so images not shaped like the view are stretched.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageRes);
    }
}
