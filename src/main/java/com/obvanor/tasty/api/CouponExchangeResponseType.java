package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

/**
 * Reply envelope of the request that names this type, holding the exchange outcome.
 */
final class CouponExchangeResponseType extends TypeToken<ResponseEntity<Object>> {
}
