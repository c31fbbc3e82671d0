/*
 * Holds the views of one row of the completed-order list, either the load-more footer (view type
 * 2) or an order (view type 1). bindViews looks up only the views of its own type, so the other
 * fields stay null. As a result, bind works only on order holders, and showLoadMoreLoading and
 * getLoadMoreLayout work only on footer holders. bind tags the clickable views with the order so
 * the shared click listener can find it. It also stores a computed duration on the order, shows it
 * as minutes, hours or days, and picks the status text, comment button or rating bar from status
 * and star.
 */
package com.obvanor.tasty.business.operator.complete.holder;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderDto;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.MathUtil;
import com.obvanor.tasty.util.StringUtils;

public class CompleteOrderViewHolder extends RecyclerView.ViewHolder {
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvContact;
    private TextView tvRemarks;
    private TextView tvTime;
    private TextView tvHint;
    private TextView tvNum;
    private TextView tvDate;
    private TextView tvRefunded;
    private View phoneContactView;
    private Button commentButton;
    private DrawableRatingBar ratingBar;
    private StateFrameLayout loadMoreLayout;

    public CompleteOrderViewHolder(View itemView, int viewType,View.OnClickListener onHistoryOrderListener
            , h onLoadMoreClickListener) {
        super(itemView);
        bindViews(itemView, viewType ,onHistoryOrderListener, onLoadMoreClickListener);
    }

    private void bindViews(View itemView, int viewType,View.OnClickListener onHistoryOrderListener
            , h onLoadMoreClickListener) {

        switch (viewType) {
            case 2:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.isl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(onLoadMoreClickListener);
                break;
            case 1:
                tvAddress = (TextView) itemView.findViewById(R.id.boh_tv_address);
                tvPhone = (TextView) itemView.findViewById(R.id.boh_tv_phone);
                // Underlines the phone number and draws it anti-aliased.
                tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvPhone.getPaint().setAntiAlias(true);
                phoneContactView = itemView.findViewById(R.id.boh_phone_contact);
                tvContact = (TextView) itemView.findViewById(R.id.boh_tv_contact);
                tvRemarks = (TextView) itemView.findViewById(R.id.boh_tv_remarks);
                tvTime = (TextView) itemView.findViewById(R.id.boh_tv_time);
                tvHint = (TextView) itemView.findViewById(R.id.boh_tv_hint);
                tvNum = (TextView) itemView.findViewById(R.id.boh_tv_num);
                tvDate = (TextView) itemView.findViewById(R.id.boh_tv_date);
                tvRefunded = (TextView) itemView.findViewById(R.id.boh_tv_refunded);
                ratingBar = (DrawableRatingBar) itemView.findViewById(R.id.boh_drb_stars);

                commentButton = (Button) itemView.findViewById(R.id.boh_btn_commentBuyer);
                commentButton.setOnClickListener(onHistoryOrderListener);
                phoneContactView.setOnClickListener(onHistoryOrderListener);
                // One listener serves the comment button, the phone area and the whole row;
                // CompleteOrderAdapter.onClick tells them apart by view id.
                itemView.setOnClickListener(onHistoryOrderListener);
                break;
            default:
                break;
        }
    }

    public void showLoadMoreLoading() {
        loadMoreLayout.b();
        loadMoreLayout.c();
    }

    public void bind(CompleteOrderDto order) {
        if (order != null) {
            // These tags are how a click handler gets back the order for this row; a recycled row
            // gets the new order's tag on each bind.
            itemView.setTag(order);
            commentButton.setTag(order);
            phoneContactView.setTag(order);

            tvAddress.setText(order.address);
            tvPhone.setText(order.phone);
            tvContact.setText("(" + order.contacts + ")");
            String remark = order.remark;
            if (StringUtils.isEmpty(remark)) {
                remark = tvRemarks.getResources().getString(R.string.nothing);
            }
            tvRemarks.setText(remark);//备注
            // The store confirmation time is used before the user confirmation time. The gap from
            // createTime is divided by 1000.0, truncated to int and saved on the order itself. If
            // neither time is positive, the duration already on the order is shown.
            if (order.storeConfirmTime > 0) {
                order.duration = (int) MathUtil.divide((order.storeConfirmTime - order.createTime),1000.0);
            } else if (order.userConfirmTime > 0) {
                order.duration = (int) MathUtil.divide((order.userConfirmTime - order.createTime),1000.0);
            }

            showDuration(order.duration);
            tvNum.setText("#" + order.serialNumber);//流水号
            showServiceDate(order);

            //评价或者取消状态的显示。
            if (order.status == 65) {
                // Statuses 65, 60 and 55 show a fixed label (cancelled, refunded, refund failed)
                // with rejectRemark as the hint. They hide both the comment button and the rating
                // bar whatever the star is.
                tvTime.setText("已取消");
                tvHint.setText(order.rejectRemark);
                commentButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            } else if (order.status == 60) {
                tvTime.setText("已退款");
                tvHint.setText(order.rejectRemark);
                commentButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }else if(order.status == 55){
                tvTime.setText("退款失败");
                tvHint.setText(order.rejectRemark);
                commentButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            } else if (order.star == 0) {//待评价状态下
                tvRefunded.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.GONE);
                tvHint.setText(tvHint.getResources().getString(R.string.order_total_time));
            } else if (order.star > 0) {//已评价状态下
                tvRefunded.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                // The star is scaled by 0.1 and truncated: 45 gives a rating of 4, 50 gives 5.
                ratingBar.setRating((int)(order.star*0.1f));
                tvHint.setText(tvHint.getResources().getString(R.string.order_total_time));
            }

        }
    }

    private void showDuration(long duration) {
        // The duration is in seconds. Values below 3600 are shown in minutes, values below 86400
        // in hours, and larger ones in days; 5400 gives 1 hour and 90000 gives 1 day.
        if (duration < 3600L) {
            formatMinutes(duration);
        } else if (duration < 86400L) {
            formatHours(duration);
        } else {
            formatDays(duration);
        }
    }

    private void showServiceDate(CompleteOrderDto order) {
        // serviceDay is compared as text with the current time formatted by DateUtils.dayFormat;
        // on a match the today label is shown.
        String dayStr = "" + order.serviceDay;
        String formatServiceDay = DateUtils.dayFormat.format(System.currentTimeMillis());

        if (TextUtils.equals(dayStr, formatServiceDay)) {
            tvDate.setText(tvDate.getResources().getString(R.string.date_today));
        } else {
            try {
                String dateStr = "";
                // Otherwise characters 4 and 5 and the rest form the label, so 12345678 becomes
                // 56/78. A value shorter than six characters throws and is shown unchanged.
                dateStr = dayStr.substring(4, 6) + "/" + dayStr.substring(6, dayStr.length());
                tvDate.setText(dateStr);
            }catch (Exception e){
                tvDate.setText(dayStr);
            }
        }
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    private void formatMinutes(long duration) {
        // The % 60 keeps only the minutes within an hour, which is the whole value because
        // showDuration sends only durations below 3600.
        long minutes = duration / 60 % 60;
        long seconds = duration % 60;
        // Any leftover second rounds up: 120 shows 2 minutes, 125 shows 3, and 0 shows 1.
        if (seconds == 0 && minutes != 0) {
            tvTime.setText(minutes + "分钟");
        } else {
            tvTime.setText(minutes + 1 + "分钟");
        }
    }

    private void formatHours(long duration) {
        // Integer division truncates, so 7199 seconds shows 1 hour.
        long hours = duration / 60 / 60;
        tvTime.setText(hours + "小时");
    }

    private void formatDays(long duration) {
        // Likewise truncated, so 172799 seconds shows 1 day.
        long days = duration / 60 / 60 / 24;
        tvTime.setText(days + "天");
    }
}
