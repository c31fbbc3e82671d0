/*
 * Captures ResponseEntity of OpeningDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.open.OpeningDto;

final class GetOpeningIndexResponseType extends TypeToken<ResponseEntity<OpeningDto>> {
}
