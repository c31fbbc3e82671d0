/*
 * Captures ResponseEntity of IMStoreDto so Gson keeps the generic payload type.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.im.IMStoreDto;

final class GetCsIdReturnType extends TypeToken<ResponseEntity<IMStoreDto>> {
}
