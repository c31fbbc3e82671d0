package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;

/**
 * Reply envelope of the request that names this type, holding orders asking for a refund.
 */
final class GetRefundOrdersListResponseType extends TypeToken<ResponseList<RefundOrderDto>> {
}
