/*
 * Keeps ResponseList<PayHistoryDto2> past type erasure, so Gson deserializes with PayHistoryDto2
 * as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

final class QueryStoreObvanorPayOrdersResponseType extends TypeToken<ResponseList<PayHistoryDto2>> {
}
