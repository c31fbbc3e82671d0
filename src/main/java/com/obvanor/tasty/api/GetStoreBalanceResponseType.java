/*
 * Captures ResponseEntity of StoreRevenueDto so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.withdraws.StoreRevenueDto;

final class GetStoreBalanceResponseType extends TypeToken<ResponseEntity<StoreRevenueDto>> {
}
