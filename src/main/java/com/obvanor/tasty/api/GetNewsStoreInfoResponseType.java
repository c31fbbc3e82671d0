/*
 * Captures ResponseEntity of StoreInfoDetailDto so Gson keeps the generic type at runtime,
 * unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.news.StoreInfoDetailDto;

final class GetNewsStoreInfoResponseType extends TypeToken<ResponseEntity<StoreInfoDetailDto>> {
}
