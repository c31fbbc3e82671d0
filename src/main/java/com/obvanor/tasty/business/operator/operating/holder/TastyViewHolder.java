/*
 * Holds the views of one dish row and fills them from a TastyDto. The constructor attaches the
 * same click listener to the row and to each action button. bind then tags all of them with the
 * current dish so the listener knows which dish was clicked, and loads the picture only when its
 * name changed. It then shows either the on-sale block, with sold count and move arrows, or the
 * delete and put-away buttons. lastView is public so TastyAdapter.refreshSurplus can update the
 * remaining count directly.
 */
package com.obvanor.tasty.business.operator.operating.holder;

import am.drawable.e;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

/**
 * RecyclerView ViewHolder.
 *
 */
public class TastyViewHolder extends RecyclerView.ViewHolder {

    private final ViewGroup onSellLayout;
    private final ViewGroup moveLayout;
    private final ImageButton deleteButton;
    private final ImageButton putawayButton;
    private final ImageButton moveUpButton;
    private final ImageButton moveDownButton;
    private final ImageButton supplyButton;
    private final ImageButton soldOutButton;
    private final ImageButton coverButton;
    private final TextView soldNumView;
    private final TextView soldOutView;
    private final ImageView picView;
    private final TextView tagView;
    private final TextView dateView;
    /**
     * Remaining-count text, written both by bind and by TastyAdapter.refreshSurplus.
     */
    public final TextView lastView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView originalPriceView;
    private final TextView specView;

    /**
     * Looks up every child by id; the row and all seven action buttons share the listener passed
     * in.
     */
    public TastyViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        picView = (ImageView) itemView.findViewById(R.id.iot_iv_pic);
        tagView = (TextView) itemView.findViewById(R.id.iot_tv_tag);
        dateView = (TextView) itemView.findViewById(R.id.iot_tv_date);
        lastView = (TextView) itemView.findViewById(R.id.iot_tv_last);
        nameView = (TextView) itemView.findViewById(R.id.iot_tv_name);
        priceView = (TextView) itemView.findViewById(R.id.iot_tv_price);
        originalPriceView = (TextView) itemView.findViewById(R.id.iot_tv_original_price);
        specView = (TextView) itemView.findViewById(R.id.iot_tv_spec);
        itemView.setOnClickListener(listener);

        onSellLayout = (ViewGroup) itemView.findViewById(R.id.iot_llyt_show_onsell);
        moveLayout = (ViewGroup) itemView.findViewById(R.id.iot_llyt_move);
        soldNumView = (TextView) itemView.findViewById(R.id.iot_tv_soldNum);
        soldOutView = (TextView) itemView.findViewById(R.id.iot_tv_soldout);
        moveUpButton = (ImageButton) itemView.findViewById(R.id.iot_iv_moveup);
        moveDownButton = (ImageButton) itemView.findViewById(R.id.iot_iv_movedown);
        supplyButton = (ImageButton) itemView.findViewById(R.id.iot_iv_supply);
        soldOutButton = (ImageButton) itemView.findViewById(R.id.iot_iv_soldout);
        coverButton = (ImageButton) itemView.findViewById(R.id.iot_iv_cover);

        moveUpButton.setOnClickListener(listener);
        moveDownButton.setOnClickListener(listener);
        supplyButton.setOnClickListener(listener);
        soldOutButton.setOnClickListener(listener);
        coverButton.setOnClickListener(listener);
        // The width argument is 1dp converted to pixels and truncated by the int cast. For
        // example, density 2.75 gives 2.
        am.project.support.background.EditTextStyler.setBackground(originalPriceView,new e(Color.TRANSPARENT,0xFF999999, (int) (1f*originalPriceView.getResources().getDisplayMetrics().density),1));

        deleteButton = (ImageButton) itemView.findViewById(R.id.iot_iv_delete);
        putawayButton = (ImageButton) itemView.findViewById(R.id.iot_iv_putaway);
        deleteButton.setOnClickListener(listener);
        putawayButton.setOnClickListener(listener);
    }

    /**
     * size is the on-sale count and position is the row index; both matter only when onSale is
     * true, to place the arrows.
     */
    public void bind(TastyDto operatingTasty, int size, int position, String imageBaseUrl, boolean onSale) {
        if (operatingTasty != null) {
            // Tags are reset on every bind, because a recycled row would otherwise report the dish
            // it showed before.
            itemView.setTag(operatingTasty);
            moveUpButton.setTag(operatingTasty);
            moveDownButton.setTag(operatingTasty);
            supplyButton.setTag(operatingTasty);
            soldOutButton.setTag(operatingTasty);
            coverButton.setTag(operatingTasty);
            deleteButton.setTag(operatingTasty);
            putawayButton.setTag(operatingTasty);

            // picView's tag holds the last requested image name, so a rebind with the same name
            // does not reload. A new name first shows the placeholder, then starts the load. With
            // a null base URL nothing changes here, and the image loads on the first bind after
            // the URL is set.
            if (imageBaseUrl != null && !StringUtils.isEmpty(operatingTasty.topicImg) && !operatingTasty.topicImg.equals(picView.getTag())) {
                picView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                picView.setTag(operatingTasty.topicImg);
                ImageLoader.display(imageBaseUrl + "/" + operatingTasty.topicImg, picView);
            } else if (StringUtils.isEmpty(operatingTasty.topicImg)) {
                picView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                picView.setTag(null);
            }

            // The promotion tag is hidden when getPromoteStr returns null.
            tagView.setVisibility(operatingTasty.getPromoteStr(tagView.getContext()) == null ? View.GONE : View.VISIBLE);
            tagView.setText(operatingTasty.getPromoteStr(tagView.getContext()));
            dateView.setText(operatingTasty.getSurplusDay(dateView.getContext()));
            // Locale-aware %d formatting, the same as refreshSurplus, so both paths render the
            // count alike.
            lastView.setText(String.format(Locale.getDefault(), "%d", operatingTasty.surplus));
            nameView.setText(operatingTasty.dishName);
            priceView.setText(operatingTasty.getSpecPrice(priceView.getContext()));
            // INVISIBLE keeps the original price's layout space, unlike the GONE used for the tag
            // and spec views.
            originalPriceView.setVisibility(operatingTasty.showSpecOriginalPrice() ? View.VISIBLE : View.INVISIBLE);
            originalPriceView.setText(operatingTasty.getOriginalPrice(originalPriceView.getContext()));
            specView.setText(operatingTasty.spec);
            specView.setVisibility(operatingTasty.showSpec() ? View.VISIBLE : View.GONE);

            if (onSale) {
                // The sold-out label appears only when surplus is exactly 0.
                soldOutView.setVisibility(operatingTasty.surplus == 0 ? View.VISIBLE : View.GONE);
                // soldNum is formatted into the today_has_been_sold string through
                // StringUtils.formatWithColor.
                soldNumView.setText(StringUtils.formatWithColor(soldNumView.getResources().getString(R.string.today_has_been_sold), 0xFF666666, operatingTasty.soldNum));
                soldNumView.setVisibility(View.VISIBLE);
                onSellLayout.setVisibility(View.VISIBLE);
                // Arrows appear only with two or more on-sale dishes. With size 3, position 0
                // shows only down and position 2 shows only up, with down kept INVISIBLE to hold
                // its place. Position 1 shows both.
                if (size > 1) {
                    moveLayout.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        moveDownButton.setVisibility(View.VISIBLE);
                        moveUpButton.setVisibility(View.GONE);
                    } else if (position == size - 1) {
                        moveUpButton.setVisibility(View.VISIBLE);
                        moveDownButton.setVisibility(View.INVISIBLE);
                    } else {
                        moveUpButton.setVisibility(View.VISIBLE);
                        moveDownButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    moveLayout.setVisibility(View.GONE);
                }
            } else {
                // Off-sale rows show the delete and put-away buttons.
                deleteButton.setVisibility(View.VISIBLE);
                putawayButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
