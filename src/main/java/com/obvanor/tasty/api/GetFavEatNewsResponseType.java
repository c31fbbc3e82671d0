/*
 * Captures ResponseEntity of StoreInfoDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.wish.list.StoreInfoDto;

final class GetFavEatNewsResponseType extends TypeToken<ResponseEntity<StoreInfoDto>> {
}
