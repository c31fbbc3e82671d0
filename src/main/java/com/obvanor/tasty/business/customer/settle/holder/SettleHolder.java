/*
 * Binds the rows of a checkout list in three shapes chosen by item type. Type 0 is the header with
 * address, delivery time, coupon, diner count, dining feature and remark; type 1 is a line item,
 * either a dish or the delivery fee; type 2 is the footer with totals. The constructor inflates
 * the matching layout and finds only that shape's views, so the other shapes' fields stay null and
 * each bind method checks the type first. Header clicks and remark edits go straight to the
 * SettleCallback given at construction; item and footer rows raise no events.
 */
package com.obvanor.tasty.business.customer.settle.holder;

import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.settle.DishItemDto;
import com.obvanor.tasty.entity.store.settle.SendInfoDto;
import com.obvanor.tasty.entity.store.settle.SettleResultDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

public class SettleHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

    /**
     * Fixed at construction; bindHeader and bindItem act only when it matches.
     */
    private int type;
    private SettleCallback listener;

    //头部布局相关（下标 = 0）
    private View noAddressView;
    private TextView addressView, contactView, bookTimeView, timeDetailView, couponView, numberView, typeView, valueView;
    private View couponLayout, numberLayout, typeLayout;
    private EditText remarkView;

    //条目布局相关（下标 = 1）
    private ImageView picView;
    private TextView itemNameView, priceView, specView, amountView, errorView;
    private View detailLayout;

    //脚步布局相关（下标 = 2）
    private TextView totalView, discountTitleView, discountView;


    /**
     * Types 0 and 2 get the header and footer layouts. Any other value gets the item layout, but
     * only type 1 finds its views in the switch below. Layouts are inflated with attachToRoot
     * false, so the RecyclerView does the attaching.
     */
    public SettleHolder(ViewGroup parent, int itemType, SettleCallback callback) {
        super(itemType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settle_header, parent, false) :
                itemType == 2 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settle_footer, parent, false)
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settle_item, parent, false));

        //0/1/2
        type = itemType;

        //响应事件
        listener = callback;

        // Only header views get listeners. The holder itself is both the click and the text
        // listener, and routes events in onClick and onTextChanged.
        switch (type) {
            case 0://Header
                //地址
                View addressLayout = itemView.findViewById(R.id.ish_llyt_address);
                noAddressView = itemView.findViewById(R.id.ish_tv_noaddress);
                addressView = (TextView) itemView.findViewById(R.id.ish_tv_address);
                contactView = (TextView) itemView.findViewById(R.id.ish_tv_contact);

                //送餐配送时间
                View bookTimeLayout = itemView.findViewById(R.id.ish_llyt_booktime);
                bookTimeView = (TextView) itemView.findViewById(R.id.ish_tv_booktime);
                timeDetailView = (TextView) itemView.findViewById(R.id.ish_tv_timedetail);

                //优惠券
                couponLayout = itemView.findViewById(R.id.ish_lyt_coupon);
                couponView = (TextView) itemView.findViewById(R.id.ish_tv_coupon);

                //就餐人数
                numberLayout = itemView.findViewById(R.id.ish_llyt_number);
                numberView = (TextView) itemView.findViewById(R.id.ish_tv_number);

                //用餐特色
                typeLayout = itemView.findViewById(R.id.ish_llyt_type);
                typeView = (TextView) itemView.findViewById(R.id.ish_tv_type);
                valueView = (TextView) itemView.findViewById(R.id.ish_tv_value);

                //备注
                remarkView = (EditText) itemView.findViewById(R.id.ish_edt_remark);

                //响应事件
                addressLayout.setOnClickListener(this);
                bookTimeLayout.setOnClickListener(this);
                couponLayout.setOnClickListener(this);
                numberLayout.setOnClickListener(this);
                typeLayout.setOnClickListener(this);
                remarkView.addTextChangedListener(this);
                break;
            case 1://Item
                picView = (ImageView) itemView.findViewById(R.id.isi_iv_pic);
                itemNameView = (TextView) itemView.findViewById(R.id.isi_tv_name);
                priceView = (TextView) itemView.findViewById(R.id.isi_tv_price);

                detailLayout = itemView.findViewById(R.id.isi_llyt_detail);
                specView = (TextView) itemView.findViewById(R.id.isi_tv_spec);
                amountView = (TextView) itemView.findViewById(R.id.isi_tv_amount);

                errorView = (TextView) itemView.findViewById(R.id.isi_tv_error);
                break;
            case 2://Footer
                totalView = (TextView) itemView.findViewById(R.id.isf_tv_total);
                discountTitleView = (TextView) itemView.findViewById(R.id.isf_tv_discount_title);
                discountView = (TextView) itemView.findViewById(R.id.isf_tv_discount);
                break;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //菜品
    private void bindDish(DishItemDto dish, String imgServer) {
        //默认图片
        picView.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
        // The default drawable is set first because holders are recycled; without it, a row with
        // no image, or one still loading, would show the previous dish's picture. An image is
        // requested only when both the server base and the dish path are non-empty, joined as base
        // + "/" + path.
        if (!StringUtils.isEmpty(imgServer) && !StringUtils.isEmpty(dish.topicImg)) {//有图
            ImageLoader.display(imgServer + "/" + dish.topicImg, picView);//加载图片
        }

        //菜品名称
        itemNameView.setText(dish.name);

        //价格
        priceView.setText(dish.getPrice(priceView.getContext()));
        // bindSendInfo sets the selected state from shouldFocus, so it must be reset here when a
        // fee row is recycled as a dish.
        priceView.setSelected(false);//非配送费

        //菜品详情
        detailLayout.setVisibility(View.VISIBLE);
        specView.setText(dish.getDetail());
        amountView.setText(String.format(Locale.getDefault(), amountView.getResources().getString(R.string.order_amount_some), dish.number));
        // Set on every bind, so error text left by an earlier row is replaced.
        errorView.setText(dish.errorContent);//错误信息
    }

    //配送费
    private void bindSendInfo(SendInfoDto sendInfo) {
        //配送费图标
        picView.setImageResource(R.drawable.ic_common_distribution_costs);

        //配送费名称
        itemNameView.setText(R.string.distribution_costs_new);

        // The fee text is shown exactly as SendInfoDto content gives it, with no price formatting.
        priceView.setText(sendInfo.content);
        priceView.setSelected(sendInfo.shouldFocus());//配送费颜色

        //隐藏菜品详情
        detailLayout.setVisibility(View.GONE);
        // Amount and error text are cleared so nothing from a recycled dish row carries over.
        amountView.setText(null);
        errorView.setText(null);
    }

    //底部：消费金额 / 优惠金额
    public void setTotals(int fen, int discountFen) {
        // Amounts arrive in fen and are shown with two decimals: 1234 fen becomes 0.01 × 1234 =
        // "12.34", placed into the spending_money format. The total views exist only on a footer
        // holder, so call this only for type 2. A discountFen of 0 or less hides the discount
        // title and value; 500 shows "5.00".
        totalView.setText(String.format(Locale.getDefault(), totalView.getResources().getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", 0.01 * fen)));

        if (discountFen <= 0) {
            discountTitleView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
        } else {
            discountTitleView.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(String.format(Locale.getDefault(), discountView.getResources().getString(R.string.spending_money),
                    String.format(Locale.getDefault(), "%1$.2f", 0.01 * discountFen)));
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    public void bindHeader(SettleResultDto settle, String remark) {
        // Acts only on a header holder with non-null data. Every branch sets both the shown and
        // the hidden state, because a rebind may flip address selection, coupon availability or
        // the feature flags.
        if (type == 0 && settle != null) {
            //地址详情
            noAddressView.setVisibility(settle.isAddressSelected() ? View.GONE : View.VISIBLE);
            addressView.setVisibility(settle.isAddressSelected() ? View.VISIBLE : View.GONE);
            addressView.setText(settle.getAddressName());

            contactView.setVisibility(settle.isAddressSelected() ? View.VISIBLE : View.GONE);
            contactView.setText(String.format(Locale.getDefault(), "%s  %s", settle.getContact(), settle.getPhone()));

            //预定送达时间
            bookTimeView.setText(settle.getTimeName());
            // With no time name, the hint shows no_send_time_to_choose; otherwise the hint is
            // removed. The time view is enabled only when the timestamp is non-zero.
            bookTimeView.setHint(StringUtils.isEmpty(settle.getTimeName()) ? bookTimeView.getContext().getString(R.string.no_send_time_to_choose) : null);
            bookTimeView.setEnabled(settle.getTimestamp() != 0);

            //送餐配送时间详情
            timeDetailView.setText(settle.getTimeDetail());
            timeDetailView.setVisibility(settle.canSelectTime() ? View.VISIBLE : View.GONE);

            //优惠券
            couponView.setText(settle.getCouponInfo());//优惠券信息
            // Three coupon states. Usable coupons make the row clickable, show the arrow and
            // enable the text. Coupons that exist but can't be used keep the row clickable with
            // the arrow but disable the text. No coupons removes the arrow and makes the row
            // unclickable.
            if (settle.hasAvailableCoupon()) {//有可使用的优惠券
                couponLayout.setClickable(true);
                couponView.setEnabled(true);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(couponView, 0, 0, R.drawable.ic_common_into, 0);
            } else {//没有可使用的优惠券
                couponView.setEnabled(false);
                if (settle.hasCoupon()) {//有不可使用的优惠券，仍可点击
                    couponLayout.setClickable(true);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(couponView, 0, 0, R.drawable.ic_common_into, 0);
                } else {//没有优惠券，不可点击
                    couponLayout.setClickable(false);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(couponView, 0, 0, 0, 0);
                }
            }

            //就餐人数
            numberLayout.setVisibility(settle.showMealNumber() ? View.VISIBLE : View.GONE);
            // The selected diner count is set even while showMealNumber keeps the row hidden.
            numberView.setText(String.format(Locale.getDefault(), "%1$d", settle.getMealNumberSelected()));

            //用餐特色
            typeLayout.setVisibility(settle.showFeature() ? View.VISIBLE : View.GONE);
            typeView.setText(settle.getFeatureName());
            valueView.setEnabled(settle.canSelectFeature());
            // The shown value is looked up by the current feature position; canSelectFeature only
            // changes whether it is enabled.
            valueView.setText(settle.getFeatureValue(settle.getFeaturePosition()));

            //订单备注
            remarkView.setText(remark);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    public void bindItem(Object item, String imgServer) {
        // Type 1 items may be a DishItemDto or a SendInfoDto. Any other object, or null, leaves
        // the row as it was last bound.
        if (type == 1 && item != null) {
            if (item instanceof DishItemDto) {
                bindDish((DishItemDto) item, imgServer);
            } else if (item instanceof SendInfoDto) {
                bindSendInfo((SendInfoDto) item);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including the remark setText in bindHeader, so restoring a remark
        // on rebind also reports it back. The full current text is sent, not just the changed
        // part.
        listener.onRemarkChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Only the five header layouts registered in the constructor reach here; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.ish_llyt_address://选择送餐地址
                listener.onAddressClick();
                break;
            case R.id.ish_llyt_booktime://预定送达时间
                listener.onBookTimeClick();
                break;
            case R.id.ish_lyt_coupon://使用优惠券
                listener.onCouponClick();
                break;
            case R.id.ish_llyt_number://就餐人数
                listener.onNumberClick();
                break;
            case R.id.ish_llyt_type://用餐特色
                listener.onTypeClick();
                break;
        }
    }
}
