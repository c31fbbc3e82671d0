/*
 * Captures ResponseEntity of RealNameDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.oauthstore.RealNameDto;

final class GetRealNameResponseType extends TypeToken<ResponseEntity<RealNameDto>> {
}
