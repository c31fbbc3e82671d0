package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.mazingpay.ObvanorPaySettleDto;

/**
 * Captures ResponseEntity of ObvanorPaySettleDto so Gson keeps the generic type at runtime.
 */
final class OrderReturnType extends TypeToken<ResponseEntity<ObvanorPaySettleDto>> {
}
