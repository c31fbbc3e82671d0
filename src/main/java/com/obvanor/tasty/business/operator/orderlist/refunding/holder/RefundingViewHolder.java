/*
 * ViewHolder for both row kinds of the refunding list. View type 2 keeps only the load-more
 * StateFrameLayout, and view type 1 looks up the order row's text views and phone button. The
 * other kind's fields stay null, so bind suits only type 1, and showLoadMore and getLoadMoreLayout
 * suit only type 2. bind stores the order as the tag of the row and of the phone button, and the
 * adapter's onClick reads it back from there.
 */
package com.obvanor.tasty.business.operator.orderlist.refunding.holder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.StringUtils;

public class RefundingViewHolder extends RecyclerView.ViewHolder{
    private TextView addressView;
    private TextView phoneView;
    private TextView contactView;
    private TextView remarksView;
    private TextView hintView;
    private View phoneContactButton;
    private TextView rejectRemarkView;
    private TextView serialNumberView;
    private TextView dateView;
    private TextView refundStatusView;

    private StateFrameLayout loadMoreLayout;
    public RefundingViewHolder(View itemView, int viewType, View.OnClickListener commonOnClick, h loadOnclick) {
        super(itemView);
        initViews(itemView,viewType,commonOnClick,loadOnclick);
    }

    private void initViews(View itemView, int viewType, View.OnClickListener commonOnClick, h loadOnclick) {
        switch (viewType){
            case 2:
                loadMoreLayout=(StateFrameLayout)itemView.findViewById(R.id.isl_sfl_loadmore);
                // Sets up the footer with a progress drawable, an error drawable and no empty
                // drawable, and sends its state clicks to loadOnclick.
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(loadOnclick);
                break;
            case 1:
                addressView=(TextView) itemView.findViewById(R.id.bor_tv_address);
                phoneView  =(TextView)itemView.findViewById(R.id.bor_tv_phone);
                // setFlags replaces every paint flag at once, so anti-aliasing is switched back on
                // after the underline is set.
                phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                phoneView.getPaint().setAntiAlias(true);
                phoneContactButton=itemView.findViewById(R.id.bor_phone_contact);
                contactView=(TextView) itemView.findViewById(R.id.bor_tv_contact);
                remarksView=(TextView) itemView.findViewById(R.id.bor_tv_remarks);
                hintView=(TextView) itemView.findViewById(R.id.bor_tv_hint);
                rejectRemarkView=(TextView)itemView.findViewById(R.id.bor_tv_rejectRemark);
                serialNumberView=(TextView)itemView.findViewById(R.id.bor_tv_num);
                dateView=(TextView)itemView.findViewById(R.id.bor_tv_date);
                refundStatusView=(TextView)itemView.findViewById(R.id.bor_tv_refunded);

                // The phone button and the whole row share one listener, which tells them apart by
                // view id.
                phoneContactButton.setOnClickListener(commonOnClick);
                itemView.setOnClickListener(commonOnClick);
                break;
            default:
                break;
        }

    }
    private void showDate(RefundOrderDto order) {
        // serviceDay is turned into text and compared with today's date formatted by
        // DateUtils.DAY_FORMAT. A match shows the date_today string.
        String serviceDay=""+order.serviceDay;
        //显示送餐日期
        if (TextUtils.equals(serviceDay, DateUtils.DAY_FORMAT.format(System.currentTimeMillis()))) {
            dateView.setText(dateView.getResources().getString(R.string.date_today));
        } else {
            try {
                // Otherwise it shows characters 4–5, a slash, and the rest: "12345678" becomes
                // "56/78". A value shorter than 6 characters makes substring throw, and the raw
                // text is shown instead.
                String date=serviceDay.substring(4, 6) + "/" + serviceDay.substring(6, serviceDay.length());
                dateView.setText(date);
            }catch (Exception e){
                dateView.setText(serviceDay);
            }
        }

    }

    public void showLoadMore() {
        // Calls c() and then a() on the footer before the adapter reports onLoadMore.
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    public void bind(RefundOrderDto order){
        if (order!=null) {
            // Both tags carry the order so the adapter's shared onClick can recover it.
            itemView.setTag(order);
            phoneContactButton.setTag(order);
            addressView.setText(order.address);
            phoneView.setText(order.phone);
            contactView.setText("("+order.contacts+")");
            String remark = order.remark;
            // An empty remark falls back to the "nothing" string resource.
            if (StringUtils.isEmpty(remark)) {
                remark = remarksView.getResources().getString(R.string.nothing);
            }
            remarksView.setText(remark);
            hintView.setText("已取消");
            rejectRemarkView.setText(order.rejectRemark);
            serialNumberView.setText("#"+order.serialNumber);
            showDate(order);
            // Statuses 1 and 2 share the same label. Any other value leaves the view's current
            // text unchanged.
            switch (order.refundStatus) {
                case 1:
                    refundStatusView.setText("退款中");
                    break;
                case 2:
                    refundStatusView.setText("退款中");
                    break;
                case 3:
                    refundStatusView.setText("拒绝退款");
                    break;
                case 4:
                    refundStatusView.setText("退款成功");
                    break;
                default:
                    break;
            }
        }
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }
}
