/*
 * Binds an array of image resource ids to holders, one image per position, and each holder shows
 * the id at its own position stretched to fill its view.
 */
package com.obvanor.tasty.business.operator.openstore.guide.images;

import android.view.ViewGroup;

public class GuideImageAdapter extends am.c.a_2<GuideImageHolder> {
    private int[] images;

    public GuideImageAdapter(int[] images) {
        this.images = images;
    }

    @Override
    public int a() {
        // A null array gives a count of zero rather than failing.
        return images == null ? 0 : images.length;
    }

    @Override
    public void a(GuideImageHolder holder, int position) {
        holder.showImage(images[position]);
    }

    @Override
    public GuideImageHolder a(ViewGroup parent, int viewType) {
        return new GuideImageHolder(this, parent);
    }
}
