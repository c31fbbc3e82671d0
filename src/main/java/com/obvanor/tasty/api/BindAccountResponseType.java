/*
 * Captures ResponseEntity of Object; its payload is read as plain untyped JSON values.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class BindAccountResponseType extends TypeToken<ResponseEntity<Object>> {
}
