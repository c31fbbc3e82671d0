/*
 * Backs a picture grid whose first cell is a fixed camera entry followed by one cell per stored
 * path, so every position after 0 maps to the path at position minus one. setPictures replaces the
 * list and refreshes the grid, and getView reuses each inflated cell by keeping its ShapeImageView
 * in the view tag.
 */
package com.obvanor.tasty.business.common.selectpicture.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.PictureLoader;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private PictureLoader pictureLoader;

    public PictureAdapter(PictureLoader pictureLoader) {
        items = new ArrayList<>();
        this.pictureLoader = pictureLoader;
    }

    // 第一项为拍照入口,没有图片路径
    public String getPictureAt(int position) {
        // Offset example: with three paths getCount is 4, and position 2 returns items.get(1).
        return position == 0 ? null : items.get(position - 1);
    }

    public void clear() {
        items.clear();
    }

    public void setPictures(ArrayList<String> pictures) {
        items.clear();
        items.addAll(pictures);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera entry, so an empty list still yields a count of 1.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getPictureAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShapeImageView imageView;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_selectpicture_picture, null);
            imageView = (ShapeImageView) convertView.findViewById(R.id.smi_iv_picture);
            convertView.setTag(imageView);
        } else {
            imageView = (ShapeImageView) convertView.getTag();
        }
        // A recycled cell may have been either kind before, so each branch sets background, image
        // and foreground itself instead of relying on the earlier state.
        if (position == 0) {
            imageView.setBackgroundResource(R.color.themeColor);
            imageView.setImageResource(R.drawable.ic_camera);
            imageView.setForeground(R.drawable.bg_common_press_dark);
        } else {
            imageView.setBackgroundResource(0);
            // The default drawable stays visible until the loader puts the picture in its place.
            imageView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(imageView.getContext()));
            PictureLoader.loadImage(pictureLoader, items.get(position - 1), imageView);
            imageView.setForeground(R.drawable.bg_common_press);
        }
        return convertView;
    }
}
