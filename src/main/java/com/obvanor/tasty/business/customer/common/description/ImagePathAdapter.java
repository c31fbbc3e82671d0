/*
 * Adapts a list of picture paths to PhotoViewHolder rows, and each row loads its path against a
 * base path. The overridden a methods send the count, holder creation and binding to picPaths,
 * createHolder and bindItem. A subclass can change the holder through createHolder as long as it
 * still returns a PhotoViewHolder.
 */
package com.obvanor.tasty.business.customer.common.description;

import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.common.photo.PhotoViewHolder;

import java.util.List;

/**
 * 图片路径列表的适配器
 */
public class ImagePathAdapter extends am.c.a_2 {

    private List<String> picPaths;
    private String basePath;

    public ImagePathAdapter(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public int a() {
        // A null list counts as zero rows.
        return picPaths == null ? 0 : picPaths.size();
    }

    @Override
    public am.c.b a(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void a(am.c.b holder, int position) {
        // The cast works only for holders made by createHolder, so an override must keep returning
        // a PhotoViewHolder.
        bindItem((PhotoViewHolder) holder, position);
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        // Reads picPaths without a null check, relying on a zero count while no list is set.
        holder.loadPhoto(picPaths.get(position), basePath);
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
        // Notifies every time, even when the base path is unchanged, so every row loads its photo
        // again.
        notifyDataSetChanged();
    }

    public void setPicPaths(List<String> picPaths) {
        // Compared by reference, so editing the same list and passing it in again does not notify.
        if (this.picPaths != picPaths) {
            this.picPaths = picPaths;
            notifyDataSetChanged();
        }
    }

    /**
     * 创建获取图片
     * @param parent container 布局或者 list
     * @param viewType 类型
     */
    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(parent);
    }
}
