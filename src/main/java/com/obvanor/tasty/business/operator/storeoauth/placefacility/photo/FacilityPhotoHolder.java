/*
 * Wires either the add button or a photo cell with its two delete views to one shared click
 * listener, and shows or hides those controls once from the deletable flag. bind then loads the
 * photo and tags the delete views with its path so the listener can tell which photo to remove.
 */
package com.obvanor.tasty.business.operator.storeoauth.placefacility.photo;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

/**
 * 场所设施照片：viewType 2 是添加按钮，其它是一张照片；不可删除时隐藏删除和添加按钮
 */
public class FacilityPhotoHolder extends RecyclerView.ViewHolder {
    private ImageView picView;
    private View deleteButton;
    private View deleteView;

    public FacilityPhotoHolder(View itemView, boolean deletable, int viewType, View.OnClickListener listener) {
        super(itemView);
        int visibility = deletable ? View.VISIBLE : View.GONE;
        if (viewType == 2) {
            View addView = itemView.findViewById(R.id.iapf_iv_add_pic);
            addView.setOnClickListener(listener);
            addView.setVisibility(visibility);
        } else {
            picView = (ImageView) itemView.findViewById(R.id.iapn_iv_pic);
            deleteButton = itemView.findViewById(R.id.iapn_btn_delete);
            deleteView = itemView.findViewById(R.id.iapn_delete);
            deleteButton.setOnClickListener(listener);
            deleteView.setOnClickListener(listener);
            deleteButton.setVisibility(visibility);
            deleteView.setVisibility(visibility);
        }
    }

    /**
     * The path is the delete views' tag, which the adapter looks up in its list.
     */
    public void bind(String pathPrefix, String path) {
        // Clears the picture first so a recycled holder never keeps the previous photo while
        // loading or when the path or prefix is empty. Only valid for photo holders; add-button
        // holders leave picView null.
        picView.setImageDrawable(new ColorDrawable());
        deleteButton.setTag(path);
        deleteView.setTag(path);
        if (!StringUtils.isEmpty(pathPrefix) && !StringUtils.isEmpty(path)) {
            ImageLoader.display(pathPrefix + "/" + path, picView);
        }
    }
}
