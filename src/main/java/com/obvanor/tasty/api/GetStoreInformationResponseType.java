/*
 * Captures ResponseEntity of StoreInformationDto so Gson keeps the generic type at runtime,
 * unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;

final class GetStoreInformationResponseType extends TypeToken<ResponseEntity<StoreInformationDto>> {
}
