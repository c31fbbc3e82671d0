/*
 * Captures ResponseEntity of OrderDetailDto so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.list.details.OrderDetailDto;

final class GetOrderInfoResponseType extends TypeToken<ResponseEntity<OrderDetailDto>> {
}
