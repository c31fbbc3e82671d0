/*
 * Captures ResponseEntity of StoreCardDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.storecard.StoreCardDto;

final class GetStoreCardResponseType extends TypeToken<ResponseEntity<StoreCardDto>> {
}
