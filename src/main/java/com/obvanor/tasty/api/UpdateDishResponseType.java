/*
 * Keeps ResponseEntity<TastyDto> past type erasure, so Gson deserializes with TastyDto as
 * argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.operating.TastyDto;

final class UpdateDishResponseType extends TypeToken<ResponseEntity<TastyDto>> {
}
