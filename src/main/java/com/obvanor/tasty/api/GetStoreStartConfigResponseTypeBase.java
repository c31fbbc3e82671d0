/*
 * Captures ResponseEntity of StartOperatorDto in the superclass signature, so Gson keeps the
 * generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.config.start.operator.StartOperatorDto;

final class GetStoreStartConfigResponseTypeBase extends TypeToken<ResponseEntity<StartOperatorDto>> {
}
