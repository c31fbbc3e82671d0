package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;

/**
 * Reply envelope of the request that names this type, holding an order as the store sees it.
 */
final class GetOrderDetailResponseType extends TypeToken<ResponseEntity<OperatorDetailDto>> {
}
