/*
 * Captures ResponseEntity of PayDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.pay.PayDto;

final class ChangeOrderResponseType extends TypeToken<ResponseEntity<PayDto>> {
}
