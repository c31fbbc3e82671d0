/*
 * Holds the views of one withdrawal list row, either a record or the load-more footer, chosen by
 * viewType. Record rows attach the given click listener to the whole row and to the phone link.
 * bind stores the dto as the row's tag so StoreWithdrawsAdapter.onClick can recover it. Footer
 * holders set up only loadMoreView, so bind is for record holders and resetLoadMore for footer
 * holders.
 */
package com.obvanor.tasty.business.operator.storerevenue.viewholder;

import am.widget.stateframelayout.StateFrameLayout;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 提现记录adapter的ViewHolder
 */
public class WithdrawViewHolder extends RecyclerView.ViewHolder {
    private TextView timeView;
    private TextView numberView;
    private TextView amountView;
    private TextView phoneView;
    private TextView statusView;
    /**
     * Set only on footer holders.
     */
    private StateFrameLayout loadMoreView;

    public WithdrawViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);
        switch (viewType) {
            case 0:
                timeView = (TextView) itemView.findViewById(R.id.withdrawslist_tv_time);
                numberView = (TextView) itemView.findViewById(R.id.withdrawslist_tv_No);
                amountView = (TextView) itemView.findViewById(R.id.withdrawslist_tv_amount);
                phoneView = (TextView) itemView.findViewById(R.id.withdrawslist_tv_phone);
                statusView = (TextView) itemView.findViewById(R.id.withdrawslist_tv_status);
                // The phone link and the row share one listener; the row's tag, set in bind, is
                // what tells them apart.
                phoneView.setOnClickListener(listener);
                itemView.setOnClickListener(listener);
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
     * The adapter calls this on each footer bind, before it asks for the next page.
     */
    public void resetLoadMore() {
        loadMoreView.c();
        loadMoreView.a();
    }

    public void bind(StoreWithdrawsDto dto) {
        // Replaced on every bind, so a recycled row reports the record it now shows.
        itemView.setTag(dto);
        SimpleDateFormat format = new SimpleDateFormat(itemView.getContext().getString(R.string.date_format_withdraws), Locale.getDefault());
        timeView.setText(format.format(new Date(dto.createTime)));
        numberView.setText(dto.accountNo);
        // amount is in hundredths and always shown with two decimals, e.g. 1250 becomes 12.50
        // inside the spending_money format.
        amountView.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", dto.amount * 0.01)));

        // Only failed withdrawals, status 0, show the phone link and a red status; statuses 1 and
        // 2 hide the link and use grey.
        switch (dto.withdrawStatus) {
            case 0: //失败
                phoneView.setVisibility(View.VISIBLE);
                statusView.setText(itemView.getContext().getString(R.string.withdraws_status_faild));
                statusView.setTextColor(Color.parseColor("#d70000"));
                break;
            case 1: //申请提现
                phoneView.setVisibility(View.GONE);
                statusView.setText(itemView.getContext().getString(R.string.withdraws_status_withdrawing));
                statusView.setTextColor(Color.parseColor("#666666"));
                break;
            case 2: //提现成功
                phoneView.setVisibility(View.GONE);
                statusView.setText(itemView.getContext().getString(R.string.withdraws_status_succeed));
                statusView.setTextColor(Color.parseColor("#666666"));
                break;
        }
    }
}
