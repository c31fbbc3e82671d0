/*
 * Binds one queried order into a RecyclerView row. The constructor caches the row's text views and
 * attaches the caller's click listener. bind writes the serial number, formatted service day,
 * address, phone with contact, and a status label. showStatus picks the status text and its color
 * by mapping the order's status code through OrderStatus, using extra fields to split some states.
 */
package com.obvanor.tasty.business.operator.search.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.orderstatus.OrderStatus;
import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;

public class QueryOrderViewHolder extends RecyclerView.ViewHolder {

    private final TextView hintView;
    private final TextView dateView;
    private final TextView addressView;
    private final TextView numberView;
    private final TextView phoneView;

    public QueryOrderViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        numberView = (TextView) itemView.findViewById(R.id.bos_tv_num);
        dateView = (TextView) itemView.findViewById(R.id.bos_tv_date);
        addressView = (TextView) itemView.findViewById(R.id.bos_tv_address);
        phoneView = (TextView) itemView.findViewById(R.id.bos_tv_phone);
        hintView = (TextView) itemView.findViewById(R.id.bos_tv_hint);
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * Codes that match no case leave the label empty in the default color; cancelled, signed-for
     * and refund states also keep that default color, while pending, done and not-yet-accepted
     * orders turn black.
     */
    private void showStatus(QueryOrderDto item, Context context) {
        String status = "";
        int color = 0xff999999; // 默认的颜色

        switch (OrderStatus.fromCode(item.status)) {
            case ORDER_PENDING:

                // A pending order that has a store confirmation time shows as delivered, otherwise
                // as waiting to be collected.
                if(item.storeConfirmTime != null) {
                    status = context.getString(R.string.search_order_deliveryed);
                } else {
                    status = context.getString(R.string.search_order_collect);
                }
                color = 0xff000000;
                break;
            case ORDER_CANCEL:
                status = context.getString(R.string.search_order_cancel);
                break;
            case USER_CONFIRM: // 与“用户已评论”显示相同
            case USER_COMMENT:
                status = context.getString(R.string.search_order_sign_for);
                break;

            case ORDER_DONE:
                status = context.getString(R.string.search_order_deliver);
                color = 0xff000000;
                break;
            case REFUND:
            case REFUNDING:
                status = context.getString(R.string.search_order_refunding);
                break;

            case REFUND_SUCCEED:
                status = context.getString(R.string.search_order_refund_succeed);
                break;
            case REFUND_FAIL:
                status = context.getString(R.string.search_order_refund_fail);
                break;
            case ORDER_START:
                // A started order with isBack equal to 1 is a returned order and is shown in red;
                // any other value means it has not been accepted yet.
                if (item.isBack==1) { // 退单
                    status = context.getString(R.string.search_order_return);
                    color = 0xffd60000;
                } else {
                    status = context.getString(R.string.search_order_not_accept_yet);
                    color = 0xff000000;
                }
                break;

            default:
                break;
        }

        hintView.setText(status);
        hintView.setTextColor(color);
    }

    /**
     * Same formatting as the pay-history row: "12345678" becomes "56/78", and text too short to
     * split is shown as is.
     */
    private void showDate(QueryOrderDto item) {
        String source = "" + item.serviceDay;
        try {
            String  destination = source.substring(4, 6)
                    + "/" + source.substring(6, source.length());
            dateView.setText(destination);
        } catch (Exception e) {
            dateView.setText(source);
        }
    }

    public void bind(QueryOrderDto item) {

        if (item != null) {
            // Tagging the row with its order lets the shared click listener find which order was
            // tapped; a null item leaves the row unchanged.
            itemView.setTag(item);

            numberView.setText("#" + item.serialNumber);// 订单编号
            showDate(item);             // 订单日期
            addressView.setText(item.address); // 地址
            // Shows the phone followed by the contact in parentheses, so "555" and "desk" give
            // "555(desk)".
            phoneView.setText(item.phone + "(" + item.contacts + ")");
            showStatus(item, hintView.getContext());  // 订单状态
        }
    }
}
