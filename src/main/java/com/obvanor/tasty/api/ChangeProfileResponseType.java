/*
 * Captures ResponseEntity of HeadDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.user.HeadDto;

final class ChangeProfileResponseType extends TypeToken<ResponseEntity<HeadDto>> {
}
