/*
 * Receives the item of a row tapped in EffectiveCouponAdapter.
 */
package com.obvanor.tasty.business.customer.coupon.adapter;

import com.obvanor.tasty.entity.user.coupon.CouponItemDesc;

public interface EffectiveCouponListener {

    void onItemClick(CouponItemDesc couponItemDesc);
}
