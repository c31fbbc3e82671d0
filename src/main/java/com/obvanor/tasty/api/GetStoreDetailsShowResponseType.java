/*
 * Captures ResponseEntity of StoreDetailsDto so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.detailsShow.StoreDetailsDto;

final class GetStoreDetailsShowResponseType extends TypeToken<ResponseEntity<StoreDetailsDto>> {
}
