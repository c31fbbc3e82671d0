/*
 * Captures ResponseEntity of Integer so Gson reads the payload as a boxed integer.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class LogoutResponseType extends TypeToken<ResponseEntity<Integer>> {
}
