/*
 * Captures ResponseList of CouponDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

final class GetCouponListResponseType extends TypeToken<ResponseList<CouponDto>> {
}
