/*
 * Keeps ResponseEntity<Integer> past type erasure, so Gson deserializes with Integer as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class ReadMessagesResponseType extends TypeToken<ResponseEntity<Integer>> {
}
