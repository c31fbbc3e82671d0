/*
 * Binds one tag in the home page tag grid: its name, its image, and, as the item view's tag, the
 * ItemDto that the shared click listener receives.
 */
package com.obvanor.tasty.business.customer.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class TagHolder extends RecyclerView.ViewHolder
{
    private final ImageView image;
    private final TextView name;

    public TagHolder(View itemView, View.OnClickListener listener)
    {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.ihprt_iv_tag);
        name = (TextView) itemView.findViewById(R.id.ihprt_tv_tag_name);
        itemView.setOnClickListener(listener);
    }

    public void bind(ItemDto item, String imgUrl)
    {
        if (item != null)
        {
            itemView.setTag(item);
            // The image tag records the last requested file name, so a rebind with the same img
            // skips reloading. An empty img resets to the default drawable and clears the tag; an
            // empty imgUrl with a non-empty img leaves the image as it is.
            if (!StringUtils.isEmpty(imgUrl) && !StringUtils.isEmpty(item.img) && !item.img.equals(image.getTag()))
            {
                image.setImageDrawable(DrawableUtils.getDefaultImageDrawable(itemView.getContext()));
                image.setTag(item.img);
                ImageLoader.display(imgUrl + "/" + item.img, image);
            }
            else if (StringUtils.isEmpty(item.img))
            {
                image.setImageDrawable(DrawableUtils.getDefaultImageDrawable(itemView.getContext()));
                image.setTag(null);
            }
            name.setText(item.name);
        }
    }
}
