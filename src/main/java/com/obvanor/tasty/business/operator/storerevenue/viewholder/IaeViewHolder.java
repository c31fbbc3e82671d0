/*
 * Holds the views of one row in the income and expense list, either a record row or the load-more
 * footer, depending on the viewType passed in. Only the fields for that type are looked up. So
 * resetLoadMore may be called only on footer holders and bind only on record holders, which is how
 * StoreIaeAdapter uses them.
 */
package com.obvanor.tasty.business.operator.storerevenue.viewholder;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.withdraws.StoreIAEDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 门店收支adapter的viewholder
 */
public class IaeViewHolder extends RecyclerView.ViewHolder {
    private TextView timeView;
    private TextView titleView;
    private TextView feeView;
    private TextView statusView;
    /**
     * Set only for viewType 1; null on record rows.
     */
    private StateFrameLayout loadMoreView;

    public IaeViewHolder(View itemView, int viewType) {
        super(itemView);
        switch (viewType) {
            case 0:
                timeView = (TextView) itemView.findViewById(R.id.iae_tv_time);
                titleView = (TextView) itemView.findViewById(R.id.iae_tv_title);
                feeView = (TextView) itemView.findViewById(R.id.iae_tv_fee);
                statusView = (TextView) itemView.findViewById(R.id.iae_tv_status);
                break;
            case 1:
                loadMoreView = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
                loadMoreView.a(
                        new MaterialLoadingProgressDrawable(loadMoreView),
                        ContextCompat.getDrawable(loadMoreView.getContext(), R.drawable.ic_loading_error),
                        null
                );
                break;

        }

    }

    /**
     * The adapter calls this each time the footer is bound, right before the next page is
     * requested.
     */
    public void resetLoadMore() {
        loadMoreView.c();
        loadMoreView.a();
    }

    public void bind(StoreIAEDto dto) {
        // Status 1 is shown as income with the plus fee format; any other status is shown as
        // expense with the minus format.
        if (dto.status == 1) {
            titleView.setText(itemView.getResources().getString(R.string.iae_item_status_i));
            // tradeFee is in hundredths, so 1250 is passed to the format as 12.5.
            feeView.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.iae_item_fee_plus), dto.tradeFee * 0.01));
        } else {
            titleView.setText(itemView.getResources().getString(R.string.iae_item_status_e));
            feeView.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.iae_item_fee_minus), dto.tradeFee * 0.01));
        }

        // createTime is passed to Date as milliseconds since the epoch.
        SimpleDateFormat format = new SimpleDateFormat(itemView.getContext().getString(R.string.date_format_withdraws), Locale.getDefault());
        timeView.setText(format.format(new Date(dto.createTime)));
    }
}
