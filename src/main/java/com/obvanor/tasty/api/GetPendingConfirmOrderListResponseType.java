package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;

/**
 * Reply envelope of the request that names this type, holding orders waiting for delivery to be confirmed.
 */
final class GetPendingConfirmOrderListResponseType extends TypeToken<ResponseList<ConfirmOrderDto>> {
}
