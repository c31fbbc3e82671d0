/*
 * Receives the tapped coupon's id and whether it is now selected.
 */
package com.obvanor.tasty.business.customer.couponselect.a;

public interface CouponSelectCallback {
    void onCouponSelected(long couponId,boolean isSelected);
}
