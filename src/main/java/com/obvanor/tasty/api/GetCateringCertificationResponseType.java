/*
 * Captures ResponseEntity of PapersDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.oauthstore.PapersDto;

final class GetCateringCertificationResponseType extends TypeToken<ResponseEntity<PapersDto>> {
}
