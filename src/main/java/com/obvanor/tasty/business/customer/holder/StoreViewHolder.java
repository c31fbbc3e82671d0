/*
 * Holds the views of one store list row in one of two layouts: viewType 0 for a wish-list store,
 * bound by bindWish, and viewType 1 for a news store, bound by bindNews. The constructor looks up
 * only the views of its own layout, so each bind method needs the matching viewType or it reaches
 * null fields. Both bind methods store the item as the row's tag, which the shared click and
 * long-click listeners can read.
 */
package com.obvanor.tasty.business.customer.holder;

import am.drawable.f;
import am.widget.drawableratingbar.DrawableRatingBar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.wish.list.NewsStoreInfoFav;
import com.obvanor.tasty.entity.wish.list.WishStoreDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    private ImageView pic;
    private TextView nameText;
    private DrawableRatingBar ratingBar;
    private TextView contentText;
    private TextView areaText;
    private TextView payText;
    private TextView addressText;
    private ImageView tastyIcon;
    private ImageView envIcon;
    private ImageView costIcon;

    /**
     * Any viewType other than 0 or 1 leaves every view field null.
     */
    public StoreViewHolder(View itemView, int viewType, View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
        super(itemView);
        switch (viewType) {
            case 0:
                pic = (ImageView) itemView.findViewById(R.id.iws_iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.iws_tv_name);
                ratingBar = (DrawableRatingBar) itemView.findViewById(R.id.iws_drb_stars);
                contentText = (TextView) itemView.findViewById(R.id.iws_tv_content);
                areaText = (TextView) itemView.findViewById(R.id.iws_tv_area);
                payText = (TextView) itemView.findViewById(R.id.iws_tv_pay);

                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);
                break;
            case 1:
                pic = (ImageView) itemView.findViewById(R.id.iwsi_iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.iwsi_tv_name);
                addressText = (TextView) itemView.findViewById(R.id.iwsi_tv_address);
                tastyIcon = (ImageView) itemView.findViewById(R.id.iwsi_iv_tasty);
                envIcon = (ImageView) itemView.findViewById(R.id.iwsi_iv_env);
                costIcon = (ImageView) itemView.findViewById(R.id.iwsi_iv_cost);
                payText = (TextView) itemView.findViewById(R.id.iwsi_tv_pay);

                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);
                break;
            default:
                break;
        }
    }

    public void bindNews(NewsStoreInfoFav obj, String imgPath) {
        itemView.setTag(obj);

        // Unlike the other holders, the placeholder is set on every bind with no tag check, so the
        // picture reloads each time the row is bound.
        pic.setImageResource(R.drawable.ic_common_store_logo_default);
        if (imgPath != null && !StringUtils.isEmpty(obj.thumbImg)) {
            ImageLoader.display(imgPath + "/" + obj.thumbImg, pic);
        }
        // A null store name becomes empty text, and any other name is trimmed.
        nameText.setText(obj.storeName == null ? "" : obj.storeName.trim());
        addressText.setText(obj.address);

        // Each of the three rating icons takes its drawable from obj and is sized to half that
        // drawable's intrinsic width; for example, an intrinsic width of 120 px gives a 60 px
        // icon. The height is left unchanged.
        f tastyDrawable = obj.getTastyDrawable(tastyIcon.getContext());
        tastyIcon.setImageDrawable(tastyDrawable);
        ViewGroup.LayoutParams tastyLayoutParams = tastyIcon.getLayoutParams();
        tastyLayoutParams.width = tastyDrawable.getIntrinsicWidth() >> 1;
        tastyIcon.setLayoutParams(tastyLayoutParams);

        f envDrawable = obj.getEnvDrawable(envIcon.getContext());
        envIcon.setImageDrawable(envDrawable);
        ViewGroup.LayoutParams envLayoutParams = envIcon.getLayoutParams();
        envLayoutParams.width = envDrawable.getIntrinsicWidth() >> 1;
        envIcon.setLayoutParams(envLayoutParams);

        f costDrawable = obj.getCostDrawable(costIcon.getContext());
        costIcon.setImageDrawable(costDrawable);
        ViewGroup.LayoutParams costLayoutParams = costIcon.getLayoutParams();
        costLayoutParams.width = costDrawable.getIntrinsicWidth() >> 1;
        costIcon.setLayoutParams(costLayoutParams);

        // The pay label shows only for stores that support in-app payment.
        payText.setVisibility(obj.isSupportObvanorPay() ? View.VISIBLE : View.GONE);
    }

    public void bindWish(WishStoreDto obj, String imgPath) {
        itemView.setTag(obj);

        pic.setImageResource(R.drawable.ic_common_store_logo_default);
        if (imgPath != null && !StringUtils.isEmpty(obj.logoPath)) {
            ImageLoader.display(imgPath + "/" + obj.logoPath, pic);
        }
        nameText.setText(obj.storeName == null ? "" : obj.storeName.trim());
        // Integer division drops the remainder, so a star of 45 gives a maximum of 4. Setting the
        // rating to that maximum fills every shown star.
        ratingBar.setMax(obj.star / 10);
        ratingBar.setRating(ratingBar.getMax());
        contentText.setText(obj.content);
        // The label is made visible first because a recycled row may still have it hidden from an
        // earlier bind.
        areaText.setVisibility(View.VISIBLE);
        // Status 21 shows vacation, 1 or 2 shows upcoming, 12 with bizType 1 shows outside
        // business hours, and 11 with a null service shows the app's not-served message. Every
        // other combination hides the label.
        if (obj.businessStatus == 21) {
            areaText.setText(areaText.getResources().getString(R.string.store_vacation));
        } else if (obj.businessStatus == 1 || obj.businessStatus == 2) {
            areaText.setText(areaText.getResources().getString(R.string.store_upcoming));
        } else if (obj.businessStatus == 12
                && obj.bizType == 1) {
            areaText.setText(areaText.getResources().getString(R.string.not_in_business_hours));
        } else if (obj.businessStatus == 11) {
            if (obj.service == null) {//不在配送范围
                areaText.setText(TastyApplication.getStoreNotServiceMsg());
            } else {//关了就不显示了
                areaText.setVisibility(View.GONE);
            }
        } else {//其他也都不显示了
            areaText.setVisibility(View.GONE);
        }
        payText.setVisibility(obj.isSupportObvanorPay() ? View.VISIBLE : View.GONE);
        // This second call runs after the one above, so in wish rows the pay label always ends up
        // hidden.
        payText.setVisibility(View.GONE);
    }
}
