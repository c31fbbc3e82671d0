/*
 * Holds the views of one pay-history row, either a load-more footer or an order card, chosen once
 * by the view type given at construction. For footers it sets up the state layout and routes its
 * state clicks to the given listener. For orders it looks up each text view and sends clicks on
 * both the card and the add-remark button to the item listener. bind fills an order card and tags
 * it with the order so the click handler can recover it, while showLoading and getLoadMoreLayout
 * serve footers only.
 */
package com.obvanor.tasty.business.operator.mazingpay.b.holder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.StringUtils;

public class PayHistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only for view type 2; stays null in order rows.
     */
    private StateFrameLayout loadMoreLayout;

    private TextView phoneText;
    private TextView contactText;
    private TextView orderNoText;
    private TextView sumText;
    private Button addRemarkButton;
    private TextView numText;
    private TextView dateText;
    private TextView hintText;
    private TextView causeText;
    private TextView storeRemarkText;
    private TextView customerRemarkText;

    public PayHistoryViewHolder(View itemView, int viewType, View.OnClickListener itemListener,
                                h stateListener) {
        super(itemView);
        bindViews(itemView, viewType, itemListener, stateListener);
    }

    /**
     * Only the fields for the given type are filled and the rest stay null, so bind belongs to
     * type 1 holders and showLoading to type 2; an unknown type fills nothing.
     */
    private void bindViews(View view, int viewType, View.OnClickListener itemListener,
                           h stateListener) {
        switch (viewType) {
            case 2:
                loadMoreLayout = (StateFrameLayout) view.findViewById(R.id.isl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                        ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(stateListener);
                break;
            case 1:
                phoneText = (TextView) view.findViewById(R.id.bomp_tv_phone);
                contactText = (TextView) view.findViewById(R.id.bomp_tv_contact);
                orderNoText = (TextView) view.findViewById(R.id.bomp_tv_orderNo);
                sumText = (TextView) view.findViewById(R.id.bomp_tv_sum);
                hintText = (TextView) view.findViewById(R.id.bomp_tv_hint);
                causeText = (TextView) view.findViewById(R.id.bomp_tv_cause);
                numText = (TextView) view.findViewById(R.id.bomp_tv_num);
                dateText = (TextView) view.findViewById(R.id.bomp_tv_date);
                addRemarkButton = (Button) view.findViewById(R.id.bomp_btn_addRemark);
                storeRemarkText = (TextView) view.findViewById(R.id.bomp_tv_remark_from_store);
                customerRemarkText = (TextView) view.findViewById(R.id.bomp_tv_remark_from_customer);

                // The card and the button share one listener; the adapter's onClick tells them
                // apart by view id.
                addRemarkButton.setOnClickListener(itemListener);
                view.setOnClickListener(itemListener);
                break;
            default:
                break;
        }
    }

    public void showLoading() {
        loadMoreLayout.b();
        loadMoreLayout.c();
    }

    public void bind(PayHistoryDto2 order) {
        View itemView = this.itemView;
        // Both clickable views carry the order, so whichever is clicked yields it to the adapter.
        itemView.setTag(order);
        addRemarkButton.setTag(order);
        phoneText.setText(order.phone);
        contactText.setText(order.contactsName());
        orderNoText.setText(order.orderNo());
        sumText.setText(order.totalFee(sumText.getContext()));
        numText.setText(order.serialNumber);
        // finishTime is boxed to Long before going through the shared date-time format.
        dateText.setText(DateUtils.dateTimeFormat.format(Long.valueOf(order.finishTime)));
        hintText.setText(order.status(hintText.getContext()));

        /*退单描述*/
        causeText.setText(order.rejectRemark);
        // The reject note row is hidden whenever the note is empty.
        causeText.setVisibility(StringUtils.isEmpty(order.rejectRemark) ? View.GONE : View.VISIBLE);

        /*商家备注*/
        storeRemarkText.setText(order.storeRemark(storeRemarkText.getContext()));
        // Remark text and the add-remark button are shown one at a time: an empty storeRemark
        // shows the button, any other value shows the remark.
        storeRemarkText.setVisibility(StringUtils.isEmpty(order.storeRemark) ? View.GONE : View.VISIBLE);
        addRemarkButton.setVisibility(StringUtils.isEmpty(order.storeRemark) ? View.VISIBLE : View.GONE);

        /*个人备注*/
        customerRemarkText.setText(order.customerRemark(customerRemarkText.getContext()));
        // Visibility follows userTableNoRemark while the text comes from customerRemark(), so the
        // row hides whenever userTableNoRemark is empty.
        customerRemarkText.setVisibility(StringUtils.isEmpty(order.userTableNoRemark) ? View.GONE : View.VISIBLE);
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }
}
