/*
 * Captures ResponseEntity of Object; Gson leaves the payload as maps, lists or primitives.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class DeleteOrderResponseType extends TypeToken<ResponseEntity<Object>> {
}
