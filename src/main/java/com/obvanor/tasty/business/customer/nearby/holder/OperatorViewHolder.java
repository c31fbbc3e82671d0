/*
 * Builds one row of the nearby operator list, either an operator card or a load-more row, chosen
 * by view type when the holder is created. The constructor looks up only the views of that type,
 * so bind must be used only on operator holders and bindLoadMore only on load-more holders; the
 * other type's fields stay null. bind fills the card from an OperatorDto and stores the DTO as the
 * tag of the card and the like button, which is how onClick finds the item again. Clicks and like
 * toggles go to the OperatorActionListener, which may be null, and each call to it is guarded.
 */
package com.obvanor.tasty.business.customer.nearby.holder;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.shapeimageview.ShapeImageView;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.nearby.drawable.RoundRectDrawable;
import com.obvanor.tasty.business.customer.nearby.drawable.RoundRectShape;
import com.obvanor.tasty.entity.store.operator.OperatorDto;
import com.obvanor.tasty.entity.store.operator.ServiceDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class OperatorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, h {

    /**
     * These match what OperatorListAdapter.getItemViewType returns; the constructor inflates the
     * load-more layout only for 1 and the operator card for any other value.
     */
    public static final int VIEW_TYPE_OPERATOR  = 0;
    public static final int VIEW_TYPE_LOAD_MORE = 1;

    // ========================== Fields ========================== //

    private OperatorActionListener listener;

    // VIEW_TYPE_OPERATOR
    private View               operatorLayout;
    private ShapeImageView     imageView;
    private TextView           nameView;
    private View               bookingView;
    private DrawableRatingBar  ratingBar;
    private TextView           descriptionView;
    private TextView           distanceView;
    private TextView           timeView;
    private TextView           limitView;
    private ImageButton        likeButton;
    private ImageView          comingIcon;
    private TextView           basketView;

    // VIEW_TYPE_LOAD_MORE
    private StateFrameLayout loadMoreLayout;

    // ========================== Constructors ========================== //

    public OperatorViewHolder(ViewGroup parent, int viewType, OperatorActionListener listener) {
        // The parent is passed so the layout params resolve, with attachToRoot false because
        // RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate((viewType == VIEW_TYPE_LOAD_MORE ? R.layout.item_operatorlist_loadmore : R.layout.item_main_operatorlist_operator), parent, false));
        this.listener = listener;

        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.imt_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(this);
                break;

            case VIEW_TYPE_OPERATOR:
                operatorLayout  = itemView.findViewById(R.id.imt_llyt_operator);
                imageView       = (ShapeImageView   ) itemView.findViewById(R.id.imt_iv_pic           );
                nameView        = (TextView         ) itemView.findViewById(R.id.imt_tv_name          );
                bookingView     = itemView.findViewById(R.id.imt_tv_booking);
                ratingBar       = (DrawableRatingBar) itemView.findViewById(R.id.imt_drb_stars           );
                descriptionView = (TextView         ) itemView.findViewById(R.id.imt_tv_description       );
                timeView        = (TextView         ) itemView.findViewById(R.id.imt_tv_time              );
                distanceView    = (TextView         ) itemView.findViewById(R.id.imt_tv_distance          );
                limitView       = (TextView         ) itemView.findViewById(R.id.imt_tv_limit             );
                likeButton      = (ImageButton      ) itemView.findViewById(R.id.imt_ibtn_like            );
                comingIcon      = (ImageView        ) itemView.findViewById(R.id.imt_iv_coming            );
                basketView      = (TextView         ) itemView.findViewById(R.id.imt_tv_basket            );

                operatorLayout.setOnClickListener(this);
                likeButton.setOnClickListener(this);
                // Below API 21 the image gets a RoundRectShape with the card corner radius; from
                // 21 on it gets only the pressed-state foreground drawable instead.
                if (Build.VERSION.SDK_INT < 21) imageView.setImageShape(new RoundRectShape(imageView.getResources().getDimensionPixelSize(R.dimen.radius_main_operator_card)));
                else                            imageView.setForeground(R.drawable.bg_common_press_dark);
                break;
        }
    }

    /**
     * Runs each time the load-more row is bound, including rebinds after scrolling, so the
     * listener can be asked for the next page more than once.
     */
    public void bindLoadMore() {
        loadMoreLayout.b();
        loadMoreLayout.c();
        if (listener != null) listener.onLoadMoreRequested(loadMoreLayout);
    }

    /**
     * basketCount maps an operator id, written as a decimal string, to the number of items in its
     * basket; a null Bundle or a missing key counts as 0.
     */
    public void bind(OperatorDto item, String imageBaseUrl, Bundle basketCount) {
        operatorLayout .setTag(item);
        // A fresh placeholder is set first, so a recycled holder does not keep the previous row's
        // picture when no image URL can be built below.
        imageView      .setImageDrawable(new RoundRectDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_image_default), 0x20000000, imageView.getResources().getDimensionPixelSize(R.dimen.radius_main_operator_card)));
        // The URL joins base and file with a slash, e.g. base "img" and topicImg "a.jpg" give
        // "img/a.jpg"; an empty part skips loading and keeps the placeholder.
        if (!StringUtils.isEmpty(imageBaseUrl) && !StringUtils.isEmpty(item.topicImg)) ImageLoader.display(imageBaseUrl + "/" + item.topicImg, imageView);
        nameView.setText(item.name);
        bookingView.setVisibility(item.bizType == 2 ? View.VISIBLE : View.GONE);
        // Max and rating are both star / 10 in integer division, so every star shows filled; star
        // 45 gives 4 filled stars.
        ratingBar.setMax(item.star / 10);
        ratingBar.setRating(ratingBar.getMax());
        descriptionView.setText(item.content);
        distanceView   .setText(item.distanceStr);

        final ServiceDto serviceDto = item.service;
        // Gravity and visibility are set in both branches because holders are recycled and would
        // otherwise keep the previous operator's layout.
        if (serviceDto != null) {
            distanceView.setGravity(Gravity.CENTER);
            timeView    .setText(serviceDto.getMinuteStrCard(timeView.getContext()));
            limitView   .setText(serviceDto.getLimitedMoney(limitView.getContext()));
            timeView .setVisibility(View.VISIBLE);
            limitView.setVisibility(View.VISIBLE);
        } else {
            // Without service data the distance text set above is replaced by the not-in-service
            // message.
            distanceView.setText(TastyApplication.getStoreNotServiceMsg());
            distanceView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            timeView    .setVisibility(View.GONE);
            limitView   .setVisibility(View.GONE);
        }

        // underControl inverts the icon against fav: fav true with underControl set shows the
        // normal icon. onClick flips underControl, and the adapter's toggleFavorite and
        // refreshItem clear it.
        if (item.underControl) likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed);
        else                   likeButton.setImageResource(item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal);
        likeButton.setTag(item);

        // ---- 分割线 ---- //
        comingIcon.setVisibility(item.showComing() ? View.VISIBLE : View.GONE);
        // E.g. a Bundle holding "42" to 3 gives count 3 for the operator with id 42.
        int count = basketCount == null ? 0 : basketCount.getInt(Long.toString(item.id), 0);
        basketView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in text, so 150 shows "99+"; the text is set even when the
        // badge is hidden.
        basketView.setText(count > 99 ? "99+" : Integer.toString(count));
        itemView.findViewById(R.id.imt_tv_pay).setVisibility( item.isSupportObvanorPay() ? View.VISIBLE : View.GONE);

        // ---- 分割写死 不使用支付标识 ---- //
        itemView.findViewById(R.id.imt_tv_pay).setVisibility(View.GONE);
    }

    // ========================== Callback : state click ========================== //

    @Override
    public void d(StateFrameLayout fl) {
        // Calls c() on the layout, as bindLoadMore does before its request, then passes the same
        // layout to onLoadMoreRetry.
        fl.c();
        if (listener != null) listener.onLoadMoreRetry(fl);
    }

    // ========================== Callback : View.OnClickListener ========================== //

    @Override
    public void onClick(View v) {
        // For the card and the like button the tag is the OperatorDto stored by bind; the
        // instanceof checks below reject any other tag.
        final Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.imt_llyt_operator:
                if (listener != null && tag != null && tag instanceof OperatorDto) {
                    listener.onOperatorClick((OperatorDto)tag);
                }
                break;

            case R.id.imt_ibtn_like:
                if (listener != null && tag != null && tag instanceof OperatorDto) {
                    OperatorDto item = (OperatorDto) tag;
                    // When the listener allows, only underControl is flipped and the icon is
                    // redrawn at once with the same mapping as bind; fav itself is left to the
                    // adapter.
                    if (listener.canToggleLike(item)) {
                        item.underControl = !item.underControl;
                        if (v instanceof ImageButton) {
                            final ImageButton btn = (ImageButton) v;
                            if (item.underControl) btn.setImageResource(item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed);
                            else                   btn.setImageResource(item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal);
                        }
                    }
                }
                break;

            case R.id.imt_sfl_loadmore:
                // Goes to the same retry callback as d, without the c() call.
                if (listener != null && v instanceof StateFrameLayout) {
                    listener.onLoadMoreRetry((StateFrameLayout) v);
                }
                break;
        }
    }
}
