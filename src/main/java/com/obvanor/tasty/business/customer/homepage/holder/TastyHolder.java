/*
 * Binds one item card in a home page card's horizontal list: image, name, description, a price
 * block for dishes, and a like button. The constructor sends card clicks and like-button clicks to
 * one listener. bind puts the ItemDto on both views as their tag, so the listener can tell which
 * item was clicked. updateLikeIcon repeats bind's icon rule, so the heart can be refreshed without
 * a full rebind.
 */
package com.obvanor.tasty.business.customer.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import am.drawable.e;
import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class TastyHolder extends RecyclerView.ViewHolder
{
    private final ImageView image;
    private final TextView name, description, price, originalPrice;
    private final ViewGroup priceLayout;
    private final ImageButton likeButton;

    public TastyHolder(View itemView, View.OnClickListener listener)
    {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.ihpt_iv_tasty);
        name = (TextView) itemView.findViewById(R.id.ihpt_tv_name);
        description = (TextView) itemView.findViewById(R.id.ihpt_tv_description);
        priceLayout = (ViewGroup) itemView.findViewById(R.id.ihpt_llyt_price_container);
        price = (TextView) itemView.findViewById(R.id.ihpt_tv_price);
        originalPrice = (TextView) itemView.findViewById(R.id.ihpt_tv_originalPrice);
        // The third argument is 1dp in whole pixels, truncated: a density of 2.75 gives 2.
        EditTextStyler.setBackground(originalPrice, new e(0, -1, (int) (1.0F * originalPrice.getResources().getDisplayMetrics().density), 1));
        likeButton = (ImageButton) itemView.findViewById(R.id.ihpt_ibtn_like);
        likeButton.setOnClickListener(listener);
        itemView.setOnClickListener(listener);
    }

    public void bind(int position, int dataSetSize, ItemDto item, String imgUrl)
    {
        if (item != null)
        {
            // Edge padding frames the list: the first item gets twice the dimension on the left,
            // the last gets it on the right, and the others get none. With a 10px dimension and 3
            // items, position 0 gets 20/0 and position 2 gets 0/10; a single item gets both.
            int leftPadding = (position == 0) ? 2 * itemView.getResources().getDimensionPixelOffset(R.dimen.padding_home_page_tasty_right) : 0;
            int rightPadding = (position + 1 == dataSetSize) ? itemView.getResources().getDimensionPixelOffset(R.dimen.padding_home_page_tasty_right) : 0;
            itemView.setPadding(leftPadding, 0, rightPadding, 0);
            likeButton.setTag(item);
            itemView.setTag(item);
            // underControl flips the icon. The pressed heart shows when exactly one of fav and
            // underControl is true, so fav=true shows pressed normally but shows normal while
            // underControl is set.
            if (item.underControl)
                likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed);
            else
                likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal);
            // As in TagHolder, the image tag holds the last requested img, so an unchanged image
            // is not reloaded and an empty img resets to the default.
            if (!StringUtils.isEmpty(imgUrl) && !StringUtils.isEmpty(item.img) && !item.img.equals(image.getTag()))
            {
                image.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                image.setTag(item.img);
                ImageLoader.display(imgUrl + "/" + item.img, image);
            }
            else if (StringUtils.isEmpty(item.img))
            {
                image.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                image.setTag(null);
            }
            name.setText(item.name);
            description.setText(item.description);
            // Prices show only for target "dish", and the original price shows only when it is
            // positive.
            if ("dish".equals(item.target))
            {
                priceLayout.setVisibility(View.VISIBLE);
                price.setText(item.getPrice(price.getContext(), item.price));
                if (item.originalPrice > 0)
                {
                    originalPrice.setVisibility(View.VISIBLE);
                    originalPrice.setText(item.getPrice(originalPrice.getContext(), item.originalPrice));
                }
                else
                    originalPrice.setVisibility(View.GONE);
            }
            else
                priceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新心形图标显示
     */
    public void updateLikeIcon(ItemDto item)
    {
        // Must stay in step with the icon rule in bind.
        if (item.underControl)
            likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed);
        else
            likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal);
    }
}
