/*
 * Banner page holder that shows one advert image and reports clicks to a HomePageItemListener with
 * the item and its position. a(Context) builds the image view once, and a(Context, int, ItemDto)
 * rebinds it, storing the item and position that onClick passes on.
 */
package com.obvanor.tasty.business.customer.homepage.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.d.a.HomePageItemListener;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class AdvertBannerHolder implements com.bigkoo.convenientbanner.b.b<ItemDto>, View.OnClickListener
{
    private ImageView imageView;
    private final HomePageItemListener listener;
    private ItemDto item;
    private int position;

    public AdvertBannerHolder(HomePageItemListener homePageItemListener)
    {
        listener = homePageItemListener;
    }

    @Override
    public View a(Context context)
    {
        imageView = (ImageView) View.inflate(context, R.layout.item_adver_pic, null);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    public void a(Context context, int position, ItemDto item)
    {
        this.position = position;
        this.item = item;
        String imgUrl = TastyApplication.getImgServer(0);
        // Loads only when there is an image server, a non-empty img, and an img that differs from
        // the view tag, which holds the last requested file name. Rebinding the same advert skips
        // the reload, and an empty img keeps the current picture.
        if (imgUrl != null && !StringUtils.isEmpty(item.img) && !item.img.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(imageView.getContext()));
            imageView.setTag(item.img);
            ImageLoader.display(imgUrl + "/" + item.img, imageView);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (listener != null)
            listener.onItemClick(item, position);
    }
}
