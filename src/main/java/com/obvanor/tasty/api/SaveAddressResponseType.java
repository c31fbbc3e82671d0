/*
 * Keeps ResponseEntity<Long> past type erasure, so Gson deserializes with Long as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class SaveAddressResponseType extends TypeToken<ResponseEntity<Long>> {
}
