/*
 * Captures ResponseEntity of PlaceDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.oauthstore.PlaceDto;

final class GetFacilityResponseType extends TypeToken<ResponseEntity<PlaceDto>> {
}
