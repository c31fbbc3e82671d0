/*
 * Captures ResponseEntity of OperatingTastyDto so Gson keeps the generic type at runtime,
 * unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.operating.OperatingTastyDto;

final class GetDishListResponseType extends TypeToken<ResponseEntity<OperatingTastyDto>> {
}
