package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderListDto;

/**
 * Reply envelope of the request that names this type, holding a page of the store's completed orders.
 */
final class GetStoreHistoryListResponeType extends TypeToken<ResponseEntity<CompleteOrderListDto>> {
}
