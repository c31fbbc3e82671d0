/*
 * Captures ResponseEntity of StoreDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.details.StoreDto;

final class GetStoreDetailsResponseType extends TypeToken<ResponseEntity<StoreDto>> {
}
