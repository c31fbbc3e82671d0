/*
 * Holds the views for one store search-result row, or for a load-more footer, chosen by the
 * constructor's type. bind fills a type 0 row from a StoreDto: logo, name, star bar, description,
 * and an area label whose text depends on the store's status. For an open store, bind works out
 * the open-hours status once and caches it on the DTO. It then picks among an
 * outside-business-hours message, a no-service message, or hiding the label. Type 1 footers are
 * driven through showLoading and getLoadMore.
 */
package com.obvanor.tasty.business.customer.search.result;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.search.OrderStatus;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout loadMore;
    private ImageView picture;
    private TextView  name;
    private DrawableRatingBar ratingBar;
    private TextView  content;
    private TextView  area;

    public StoreViewHolder(View view, int type, View.OnClickListener listener1, h listener2) {
        super(view);
        // Type 0 builds a store row and type 1 builds the footer. Other values leave all view
        // fields null.
        switch (type) {
            case 0:
                picture = (ImageView) view.findViewById(R.id.iss_iv_pic);
                name = (TextView) view.findViewById(R.id.iss_tv_name);
                ratingBar = (DrawableRatingBar) view.findViewById(R.id.iss_drb_stars);
                content = (TextView) view.findViewById(R.id.iss_tv_content);
                area = (TextView) view.findViewById(R.id.iss_tv_area);

                view.setOnClickListener(listener1);
                break;
            case 1:
                loadMore = (StateFrameLayout) view.findViewById(R.id.isl_sfl_loadmore);
                loadMore.a(new MaterialLoadingProgressDrawable(loadMore),
                        ContextCompat.getDrawable(loadMore.getContext(), R.drawable.ic_loading_error), null);
                loadMore.setOnStateClickListener(listener2);
                break;
        }
    }

    public void showLoading() {
        loadMore.c();
        loadMore.a();
    }

    public void bind(StoreDto data, String server, int position) {
        // Position 0 gets the top padding and later rows reset it to 0, because holders are
        // recycled.
        itemView.setPadding(0, position == 0 ? itemView.getResources().getDimensionPixelOffset(R.dimen.padding_search_top) : 0, 0, 0);
        itemView.setTag(data);

        // The placeholder logo is set first, so an empty logoPath or a null server never shows a
        // previous store's logo.
        picture.setImageResource(R.drawable.ic_common_store_logo_default);
        if (server != null && !StringUtils.isEmpty(data.logoPath)) {
            ImageLoader.display(server + "/" + data.logoPath, picture);
        }

        name.setText(data.name);
        // Integer division drops the remainder: a star of 45 gives a maximum of 4, and a star
        // below 10 gives 0.
        ratingBar.setMax(data.star / 10);
        // The rating is set to the maximum, so every star in the bar shows filled.
        ratingBar.setRating(ratingBar.getMax());

        content.setText(data.content);

        // The label is made visible again first, because an earlier bind on this recycled view may
        // have set it to GONE.
        area.setVisibility(View.VISIBLE);
        switch (OrderStatus.fromCode(data.status)) {
            case OPEN:
                // 0 means the open-hours status has not been computed yet
                if (data.initOpenHoursStatus == 0) {
                    // The computed status is written back onto the DTO, so later binds of the same
                    // store skip the call.
                    data.initOpenHoursStatus = data.initOpenHoursStatus();
                }
                // The business-hours message shows only when bizType is 1 and the cached status is
                // 1. Every other open store falls through to the service check.
                if (data.bizType == 1 && data.initOpenHoursStatus == 1) {
                    area.setText(area.getResources().getString(R.string.not_in_business_hours));
                } else {
                    // A null service shows the application's not-in-service message. A non-null
                    // service hides the label.
                    if (data.service == null) {
                        area.setText(TastyApplication.getStoreNotServiceMsg());
                    } else {
                        area.setVisibility(View.GONE);
                    }
                }
                break;
            case VACATION:
                area.setText(area.getResources().getString(R.string.store_vacation));
                break;
            case AUDIT:
            // AUDIT and UPCOMING both show the same upcoming-store text.
            case UPCOMING:
                area.setText(area.getResources().getString(R.string.store_upcoming));
                break;
            // Any other status hides the label.
            default:
                area.setVisibility(View.GONE);
                break;
        }
    }

    public StateFrameLayout getLoadMore() {
        return loadMore;
    }
}
