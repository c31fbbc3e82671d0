/*
 * Captures ResponseEntity of ActivityDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.config.start.ActivityDto;

final class GetActivityResponseType extends TypeToken<ResponseEntity<ActivityDto>> {
}
