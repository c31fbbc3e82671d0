/*
 * Fills one guide list row with its title, author and share image, and stores the guide as the
 * row's tag so the click listeners given to the constructor can read it.
 */
package com.obvanor.tasty.business.customer.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.wish.list.GuideDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class GuideViewHolder extends RecyclerView.ViewHolder {

    private final ImageView pic;
    private final TextView titleText;
    private final TextView authorText;

    public GuideViewHolder(View itemView, View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
        super(itemView);
        pic = (ImageView) itemView.findViewById(R.id.iwg_iv_pic);
        titleText = (TextView) itemView.findViewById(R.id.iwg_tv_title);
        authorText = (TextView) itemView.findViewById(R.id.iwg_tv_author);

        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

    public void bind(GuideDto obj, String imgPath) {
        itemView.setTag(obj);

        // Only null is rejected for imgPath here, so an empty imgPath still loads "/" + shareImg.
        // If imgPath is null while shareImg is set, neither branch runs and the row keeps its
        // current picture.
        if (imgPath != null && !StringUtils.isEmpty(obj.shareImg) && !(obj.shareImg.equals(pic.getTag()))) {
            pic.setImageResource(R.drawable.ic_common_store_logo_default);
            pic.setTag(obj.shareImg);
            ImageLoader.display(imgPath + "/" + obj.shareImg, pic);
        } else if (StringUtils.isEmpty(obj.shareImg)) {
            pic.setImageResource(R.drawable.ic_common_store_logo_default);
            // Clearing the tag lets a later bind with any image pass the equality check above.
            pic.setTag(null);
        }

        titleText.setText(obj.title);
        authorText.setText(obj.author);
    }
}
