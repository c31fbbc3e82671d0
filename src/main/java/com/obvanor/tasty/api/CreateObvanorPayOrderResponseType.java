package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.pay.PayDto;

/**
 * Reply envelope of the request that names this type, holding the payment to start.
 */
final class CreateObvanorPayOrderResponseType extends TypeToken<ResponseEntity<PayDto>> {
}
