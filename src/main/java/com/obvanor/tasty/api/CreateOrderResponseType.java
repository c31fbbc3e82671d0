/*
 * Captures ResponseEntity of OrderingDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.ordering.OrderingDto;

final class CreateOrderResponseType extends TypeToken<ResponseEntity<OrderingDto>> {
}
