/*
 * Keeps ResponseList<QueryOrderDto> past type erasure, so Gson deserializes with QueryOrderDto as
 * argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;

final class QueryStoreOrderResponseType extends TypeToken<ResponseList<QueryOrderDto>> {
}
