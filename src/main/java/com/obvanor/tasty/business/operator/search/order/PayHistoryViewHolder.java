/*
 * Binds one pay-history record into a RecyclerView row. The constructor caches the row's text
 * views and attaches the caller's click listener, and bind fills them from a PayHistoryDto2,
 * formatting the service day through showDate.
 */
package com.obvanor.tasty.business.operator.search.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

public class PayHistoryViewHolder extends RecyclerView.ViewHolder {
    private TextView hintView;
    private TextView dateView;
    private TextView feeView;
    private TextView numberView;
    private TextView phoneView;

    public PayHistoryViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.numberView = (TextView) itemView.findViewById(R.id.bos_tv_num);
        this.dateView = (TextView) itemView.findViewById(R.id.bos_tv_date);
        this.feeView = (TextView) itemView.findViewById(R.id.bos_tv_fee);
        this.phoneView = (TextView) itemView.findViewById(R.id.bos_tv_phone);
        this.hintView = (TextView) itemView.findViewById(R.id.bos_tv_hint);
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * Splits the service day's text after its fourth and sixth characters, so "12345678" shows as
     * "56/78"; text shorter than six characters makes substring throw, and the raw text is shown
     * instead.
     */
    private void showDate(PayHistoryDto2 payHistoryDto) {
        String source = "" + payHistoryDto.serviceDay;
        try {
         String  destination = source.substring(4, 6)
                    + "/" + source.substring(6, source.length());
            dateView.setText(destination);
        } catch (Exception e) {
            dateView.setText(source);
        }
    }

    public void bind(PayHistoryDto2 dto) {
        if (dto != null) {
            // Storing the record on the row lets the shared click listener read it back from the
            // clicked view; a null record leaves the recycled row showing its previous contents.
            itemView.setTag(dto);
           numberView.setText(dto.serialNumber);
           feeView.setText(dto.totalFee(feeView.getContext())); // 金额
            showDate(dto);// 订单日期
            phoneView.setText(dto.contacts()); // 联系人
            hintView.setText(dto.status(hintView.getContext()));// 订单状态
        }
    }
}
