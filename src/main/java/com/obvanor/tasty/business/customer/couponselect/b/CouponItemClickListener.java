/*
 * Carries a tapped coupon, its check image and its row position from holder to adapter.
 */
package com.obvanor.tasty.business.customer.couponselect.b;

import android.widget.ImageView;

import com.obvanor.tasty.entity.user.coupon.CouponDto;

public interface CouponItemClickListener {
    void onItemClick(CouponDto coupon, ImageView checkView,int position);
}
