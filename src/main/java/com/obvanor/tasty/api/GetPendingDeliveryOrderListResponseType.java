package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;

/**
 * Reply envelope of the request that names this type, holding accepted orders waiting for delivery.
 */
final class GetPendingDeliveryOrderListResponseType extends TypeToken<ResponseList<PendingOrderDto>> {
}
