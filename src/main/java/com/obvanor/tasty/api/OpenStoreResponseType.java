/*
 * Subclassing TypeToken keeps ResponseEntity<OpenStoreSucceedDto> past erasure, so Gson
 * deserializes with that type argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.open.OpenStoreSucceedDto;

final class OpenStoreResponseType extends TypeToken<ResponseEntity<OpenStoreSucceedDto>> {
}
