/*
 * Captures ResponseEntity of StartDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.config.start.StartDto;

final class GetAppStartConfigResponseType extends TypeToken<ResponseEntity<StartDto>> {
}
