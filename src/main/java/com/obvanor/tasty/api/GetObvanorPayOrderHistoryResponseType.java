package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.pay.ObvanorPayHistoryDto;

/**
 * Captures ResponseEntity of ObvanorPayHistoryDto so Gson keeps the generic type at runtime.
 */
final class GetObvanorPayOrderHistoryResponseType extends TypeToken<ResponseEntity<ObvanorPayHistoryDto>> {
}
