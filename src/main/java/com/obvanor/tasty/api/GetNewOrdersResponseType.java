package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;

/**
 * Reply envelope of the request that names this type, holding new orders.
 */
final class GetNewOrdersResponseType extends TypeToken<ResponseList<NewOrderDto>> {
}
