/*
 * Holds and fills the views of one order-detail row: the header layout for view type 0, or the
 * shared item layout for type 1, which shows a dish, the delivery fee or a coupon. The constructor
 * looks up only the views of its own type and leaves the other set null. So bindHeader may be
 * called only on type 0 holders and bindItem only on type 1 holders.
 */
package com.obvanor.tasty.business.customer.orderdetail.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.order.list.details.OrderDetailDto;
import com.obvanor.tasty.entity.store.settle.DishItemDto;
import com.obvanor.tasty.entity.store.settle.SendInfoDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderDetailViewHolder extends RecyclerView.ViewHolder {

    /**
     * Month/day hour:minute pattern handed to the order to format its delivery time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat dateFormatCn = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    private TextView addressView, contactView, bookTimeView, timeDetailView, numberView, remarkView;
    private ImageView picView;
    private TextView nameView, priceView;
    private View detailLayout;
    private TextView specView, amountView;

    /**
     * A type other than 0 or 1 looks up no views, leaving every view field null.
     */
    public OrderDetailViewHolder(View itemView, int viewType) {
        super(itemView);
        switch (viewType) {
            default:
                break;
            case 0: {
                addressView = (TextView) itemView.findViewById(R.id.ish_tv_address);
                contactView = (TextView) itemView.findViewById(R.id.ish_tv_contact);
                bookTimeView = (TextView) itemView.findViewById(R.id.ish_tv_booktime);
                timeDetailView = (TextView) itemView.findViewById(R.id.ish_tv_timedetail);
                numberView = (TextView) itemView.findViewById(R.id.ish_tv_number);
                remarkView = (TextView) itemView.findViewById(R.id.ish_tv_remark);
                break;
            }
            case 1: {
                picView = (ImageView) itemView.findViewById(R.id.isi_iv_pic);
                nameView = (TextView) itemView.findViewById(R.id.isi_tv_name);
                priceView = (TextView) itemView.findViewById(R.id.isi_tv_price);
                detailLayout = itemView.findViewById(R.id.isi_llyt_detail);
                specView = (TextView) itemView.findViewById(R.id.isi_tv_spec);
                amountView = (TextView) itemView.findViewById(R.id.isi_tv_amount);
                break;
            }
        }
    }

    public void bindHeader(OrderDetailDto orderDetail) {
        addressView.setText(orderDetail.address);

        // Hidden when there is no contact name; the phone number appears only together with it.
        contactView.setVisibility(StringUtils.isEmpty(orderDetail.contacts) ? View.GONE : View.VISIBLE);
        contactView.setText(String.format(Locale.getDefault(), "%s  %s", orderDetail.contacts, orderDetail.phone));

        bookTimeView.setText(orderDetail.getDeliveryTime(itemView.getContext(), dateFormat));

        // A meal number of zero or below is shown as 1.
        numberView.setText(String.format(Locale.getDefault(),
                itemView.getContext().getString(R.string.meal_number_some),
                orderDetail.mealNumber <= 0 ? 1 : orderDetail.mealNumber));

        remarkView.setVisibility(StringUtils.isEmpty(orderDetail.remark) ? View.GONE : View.VISIBLE);
        remarkView.setText(orderDetail.remark);
    }

    /**
     * Only one of item, sendInfo and coupon is expected to be set. They are checked in that order,
     * so a dish wins. With all three null the holder keeps whatever it showed before.
     */
    public void bindItem(DishItemDto item, String imagePrefix, SendInfoDto sendInfo, CouponDto coupon) {
        if (null != item) {
            // The placeholder goes in first, so a recycled row never keeps the previous dish's
            // picture while loading or when no URL can be built.
            picView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            // The URL is prefix, slash, image name: prefix "img" and image "a.jpg" give
            // "img/a.jpg"; either being empty skips loading.
            if (!StringUtils.isEmpty(imagePrefix) && !StringUtils.isEmpty(item.topicImg)) {
                ImageLoader.display(imagePrefix + "/" + item.topicImg, picView);
            }
            nameView.setText(item.name);

            // Colour and detail visibility are reset here because the fee branch may have left
            // this recycled holder red with its detail hidden.
            priceView.setTextColor(Color.BLACK);
            priceView.setText(item.getPrice(priceView.getContext()));

            detailLayout.setVisibility(View.VISIBLE);
            specView.setText(item.getDetail());
            amountView.setText(String.format(Locale.getDefault(), amountView.getResources().getString(R.string.order_amount_some), item.number));
        } else if (null != sendInfo) {
            picView.setImageResource(R.drawable.ic_common_distribution_costs);
            nameView.setText(R.string.distribution_costs_new);
            // The price turns red when the fee text contains the marker string, and black
            // otherwise.
            priceView.setTextColor(sendInfo.content.contains("到付") ? Color.RED : Color.BLACK);
            priceView.setText(sendInfo.content);
            detailLayout.setVisibility(View.GONE);
        } else if (null != coupon) {
            picView.setImageResource(R.drawable.ic_common_coupon);
            nameView.setText(coupon.couponName);

            priceView.setTextColor(Color.BLACK);
            priceView.setText(coupon.getCouponFee(priceView.getContext()));

            detailLayout.setVisibility(View.GONE);
            // Clearing spec and amount drops text left from a dish bound to this holder earlier.
            specView.setText(null);
            amountView.setText(null);
        }
    }


}
