/*
 * Callbacks that CouponListAdapter raises for taps on cards, description lines, share and send. It
 * also hands over the footer layout each time that row is bound.
 */
package com.obvanor.tasty.business.customer.coupon.adapter;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

public interface CouponListener {
    void onCouponClick(CouponDto couponDto, int couponId);

    void onDescClick(CouponDescDto couponDescDto);

    void onShareClick(CouponDto couponDto);

    void onSendClick(CouponDto couponDto);

    void onLoadMoreLayout(StateFrameLayout loadMoreLayout);
}
