/*
 * Holds the views for one dish search-result row, or for a load-more footer, and which one is set
 * by the type passed to the constructor. A dish row finds its picture and text views, then bind
 * fills them from a DishDto and sends taps to listener1. A footer is set up with a loading
 * drawable and an error drawable, and is driven through showLoading and getLoadMore. Only the
 * fields for the chosen type are assigned, so bind works on type 0 holders and showLoading on type
 * 1 holders.
 */
package com.obvanor.tasty.business.customer.search.result;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class DishViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout loadMore;
    private ImageView picture;
    private TextView name;
    private TextView provider;

    /**
     * @param type 0 for DishDto, 1 for LoadMore
     */
    public DishViewHolder(View view, int type, View.OnClickListener listener1, h listener2) {
        super(view);
        // Any type other than 0 or 1 leaves every view field null.
        switch (type) {
            case 0:
                picture = (ImageView) view.findViewById(R.id.isd_iv_pic);
                name = (TextView) view.findViewById(R.id.isd_tv_name);
                provider = (TextView) view.findViewById(R.id.isd_tv_provider);
                view.setOnClickListener(listener1);
                // The provider label uses the same listener1 as the whole row, so both taps reach
                // one handler.
                provider.setOnClickListener(listener1);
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

    public void bind(DishDto data, String server, int position) {
        // Only position 0 gets the top padding. Every other position sets it back to 0, because a
        // recycled view may still carry the first row's padding.
        itemView.setPadding(0, position == 0 ? itemView.getResources().getDimensionPixelOffset(R.dimen.padding_search_top) : 0, 0, 0);
        itemView.setTag(data);
        // Both clickable views carry the DishDto, so listener1 can read it from whichever view was
        // tapped.
        provider.setTag(data);


        // The default logo is set first, so a recycled row never keeps an earlier dish's picture
        // when favImg is empty or server is null.
        picture.setImageResource(R.drawable.ic_common_store_logo_default);
        if (server != null && !StringUtils.isEmpty(data.favImg)) {
            // The URL is server, a slash, then the path: server "S" with favImg "d.png" gives
            // "S/d.png".
            ImageLoader.display(server + "/" + data.favImg, picture);
        }

        name.setText(data.dishName);
        provider.setText(data.storeName);
    }

    public StateFrameLayout getLoadMore() {
        return loadMore;
    }
}
