/*
 * One holder class serves both row kinds. viewType 0 looks up the date and content views, viewType
 * 1 looks up the footer layout, and the fields of the other kind stay null. So bind is only valid
 * on type 0 holders and bindLoadMore only on type 1, which the adapter's position checks keep.
 * Dates show as a today or yesterday label plus the time, or as the plain date otherwise.
 */
package com.obvanor.tasty.business.operator.dynamic.holder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.storecard.DynamicDto;
import com.obvanor.tasty.util.DateUtils;

public class DynamicViewHolder extends RecyclerView.ViewHolder {

    private TextView dateView;
    private TextView contentView;
    private StateFrameLayout loadMoreLayout;

    public DynamicViewHolder(View itemView, int viewType, h listener) {
        super(itemView);
        switch (viewType) {
            case 0:
                dateView = (TextView) itemView.findViewById(R.id.isd_tv_date);
                contentView = (TextView) itemView.findViewById(R.id.isd_tv_content);
                break;
            case 1:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.idl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                        ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error),
                        null);
                // The adapter passed in is registered here, so its d method handles this layout's
                // state callbacks.
                loadMoreLayout.setOnStateClickListener(listener);
                break;
        }
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    public void bind(DynamicDto item) {
        if (item != null) {
            // Both reference dates use the same dateFormat as the item's date, so plain string
            // equality decides the label; yesterday is now minus 86,400,000 ms.
            String today = DateUtils.dateFormat.format(System.currentTimeMillis());
            String yesterday = DateUtils.dateFormat.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
            String date = DateUtils.formatDate(item.createTime, DateUtils.dateFormat);
            // A note created today shows the today label and its time from timeFormat, while one
            // from two days ago shows only its date.
            if (TextUtils.equals(date, today)) {
                dateView.setText("今天" + " " + DateUtils.formatDate(item.createTime, DateUtils.timeFormat));
            } else if (TextUtils.equals(date, yesterday)) {
                dateView.setText("昨天" + " " + DateUtils.formatDate(item.createTime, DateUtils.timeFormat));
            } else {
                dateView.setText(date);
            }
            contentView.setText(item.content);
        }
    }

    public void bindLoadMore(DynamicDto item) {
        // The adapter reads this tag back as the item to pass to onLoadMore or onRetry.
        loadMoreLayout.setTag(item);
        loadMoreLayout.c();
        loadMoreLayout.a();
    }
}
