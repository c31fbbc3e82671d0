/*
 * Captures ResponseList of OrderDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.order.list.OrderDto;

final class GetOngoingOrderListResponseType extends TypeToken<ResponseList<OrderDto>> {
}
