/*
 * Receives a tapped pay coupon and whether its mark is now shown.
 */
package com.obvanor.tasty.business.customer.coupon.viewholder;

import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;

public interface ObvanorPayCouponListener {

    void onCouponClick(ObvanorPayCouponDto couponDto, boolean mark);
}
