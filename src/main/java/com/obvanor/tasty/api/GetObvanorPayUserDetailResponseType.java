package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;

/**
 * Captures ResponseEntity of ObvanorPayDetailDto so Gson keeps the generic type at runtime.
 */
final class GetObvanorPayUserDetailResponseType extends TypeToken<ResponseEntity<ObvanorPayDetailDto>> {
}
