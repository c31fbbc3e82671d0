/*
 * Binds one row of an order-detail list, and the viewType given to the constructor decides which
 * views exist. Type 0 rows show a dish, the delivery fee, the tableware count or a coupon; type 1
 * rows show the order header. The constructor looks up only that type's views, so the dish binders
 * must be called only on type 0 holders and bindOrderInfo only on type 1, or they touch null
 * fields. Both dish binders start with resetDishViews, because a recycled holder keeps the text
 * and visibility left by its previous bind.
 */
package com.obvanor.tasty.business.operator.operatororder.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.list.details.DetailInfoDto;
import com.obvanor.tasty.entity.order.list.details.SendDto;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView totalFeeText;

    private ImageView dishImage;
    private TextView dishNameText;
    private TextView specText;
    private TextView unitFeeText;
    private TextView numberText;

    /**
     * Each holder owns its own formatter, which prints year/month/day followed by the 24-hour hour
     * and minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Any viewType other than 0 or 1 looks up no views, so every view field stays null.
     */
    public OrderDetailViewHolder(View itemView,int viewType) {
        super(itemView);
        switch (viewType) {
            case 0:
                dishImage = (ImageView) itemView.findViewById(R.id.orderdetial_iv_topicImg);
                dishNameText = (TextView) itemView.findViewById(R.id.orderdetail_tv_dishname);
                specText = (TextView) itemView.findViewById(R.id.orderdetail_tv_spec);
                unitFeeText = (TextView) itemView.findViewById(R.id.orderdetail_tv_unitFee);;
                numberText = (TextView) itemView.findViewById(R.id.orderdetail_tv_number);
                break;
            case 1:
                orderNoText = (TextView) itemView.findViewById(R.id.operatordetail_tv_orderon);
                createTimeText = (TextView) itemView.findViewById(R.id.operatordetail_tv_createtime);
                totalFeeText = (TextView) itemView.findViewById(R.id.operatordeatil_tv_totalfee);
                break;
        }
    }

    /**
     * Clears the text and restores the visibility of the views that the bind branches may hide.
     * The image is not reset here; each branch sets its own image.
     */
    private void resetDishViews() {
        dishNameText.setText("");
        specText.setText("");
        unitFeeText.setText("");
        numberText.setText("");
        specText.setVisibility(View.VISIBLE);
        numberText.setVisibility(View.VISIBLE);
        unitFeeText.setVisibility(View.VISIBLE);
    }

    /**
     * Only one source fills the row, in this order: detail, then send, then a non-zero tableware
     * count. If detail and send are null and tableware is 0, the row keeps only the cleared text
     * from resetDishViews.
     */
    public void bindDetail(DetailInfoDto detail, String imageHost, SendDto send, int tableware) {
        resetDishViews();
        if (detail != null) {
            // The placeholder is set first, so it shows while the image loads and stays when
            // imageHost is null.
            dishImage.setImageResource(R.drawable.ic_orderdetail_dish_default);

            if(imageHost!=null){
                ImageLoader.display(imageHost+"/"+detail.getTopicImg(),dishImage);
            }

            dishNameText.setText(detail.getDishName());
            specText.setText(detail.getDetail());
            // The fee is multiplied by 0.01 and shown with two decimals, so a unit fee of 1250 is
            // displayed as "¥ 12.50".
            unitFeeText.setText(String.format(Locale.getDefault(), "¥ %1$.2f", 0.01D * detail.getUnitFee()));
            numberText.setText(detail.getNumber()+" 份");
        } else if (send != null) {
            dishImage.setImageResource(R.drawable.ic_common_distribution_costs);
            dishNameText.setText("外送服务费");
            specText.setText(send.content);
            specText.setVisibility(View.GONE);
            numberText.setText(send.content);
            // Exactly one of the count and price views stays visible. A fee of 500 shows "¥ 5.00"
            // and hides the content text; a fee of 0 hides the price and shows send.content
            // instead.
            numberText.setVisibility(send.fee > 0 ? View.GONE : View.VISIBLE);
            // When the content contains the marker text checked here, the count view is drawn in a
            // fixed opaque colour.
            if (send.content.contains("到付"))
                numberText.setTextColor(0xFFD80001);
            unitFeeText.setText(String.format(Locale.getDefault(), "¥ %1$.2f", 0.01D * send.fee));
            unitFeeText.setVisibility(send.fee > 0 ? View.VISIBLE : View.GONE);
        } else if(tableware != 0) {
            dishImage.setImageResource(R.drawable.ic_operator_tableware);
            dishNameText.setText("餐具");
            specText.setVisibility(View.GONE);
            numberText.setText(tableware + " 份");
            unitFeeText.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 holders only. s must be non-null. createTime is read as epoch milliseconds by
     * Date(long), and totalFee is turned into text by StringUtils.formatPrice.
     */
    public void bindOrderInfo(OperatorDetailDto s) {
        orderNoText.setText("订单号：" + s.orderNo);
        createTimeText.setText("下单时间：" + dateFormat.format(new Date(s.createTime)));
        totalFeeText.setText("￥"+StringUtils.formatPrice(s.totalFee));
    }

    /**
     * The fee text comes from the coupon itself, using the view's Context. The spec and count
     * views are hidden, so the row shows only the name and the fee.
     */
    public void bindCoupon(CouponDto couponDto) {
        resetDishViews();
        dishImage.setImageResource(R.drawable.ic_common_coupon);
        dishNameText.setText(couponDto.couponName);
        specText.setVisibility(View.GONE);
        unitFeeText.setText(couponDto.getCouponFee(unitFeeText.getContext()));
        numberText.setVisibility(View.GONE);
    }
}
