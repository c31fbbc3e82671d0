/*
 * Holds either a POI result row or the load-more footer, chosen by view type in the constructor.
 * Type 1 sets up the footer's state layout and retry listener; type 0 finds the title and content
 * views and makes the row clickable. The fields for the other type stay null, so startLoading and
 * getLoadMoreLayout fit footers while bindItem fits rows.
 */
package com.obvanor.tasty.business.customer.location.viewholder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.R;

import java.util.Locale;

public class PoiViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout loadMoreLayout;
    private TextView titleView;
    private TextView contentView;

    public PoiViewHolder(View itemView, int viewType, View.OnClickListener clickListener, h retryListener) {
        super(itemView);

        switch (viewType) {
            case 1:
                loadMoreLayout = ((StateFrameLayout) itemView.findViewById(R.id.ill_sfl_loadmore));
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                        ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                // Taps on the footer's state layout go to the retry listener, which PoiAdapter
                // fills with itself.
                loadMoreLayout.setOnStateClickListener(retryListener);
                break;
            case 0:
                titleView = ((TextView) itemView.findViewById(R.id.ils_tv_title));
                contentView = ((TextView) itemView.findViewById(R.id.ils_tv_content));
                itemView.setOnClickListener(clickListener);
                break;
            default:
                break;
        }
    }

    public void startLoading() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    public void bindItem(PoiItem poiItem) {
        // The tag lets the shared click listener find which POI was tapped.
        itemView.setTag(poiItem);
        titleView.setText(poiItem.getTitle());
        contentView.setText(String.format(Locale.getDefault(),
                "%s%s", poiItem.getAdName(), poiItem.getSnippet()));
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }
}
