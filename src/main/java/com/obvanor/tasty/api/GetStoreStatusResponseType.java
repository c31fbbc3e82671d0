/*
 * Captures ResponseEntity of StoreStatusDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.operating.StoreStatusDto;

final class GetStoreStatusResponseType extends TypeToken<ResponseEntity<StoreStatusDto>> {
}
