/*
 * Gson type token that keeps the full generic type ResponseEntity<HasNewOrderDto> available at
 * runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.operator.order.queryneworder.HasNewOrderDto;

final class HasNewOrderResponseType extends TypeToken<ResponseEntity<HasNewOrderDto>> {
}
