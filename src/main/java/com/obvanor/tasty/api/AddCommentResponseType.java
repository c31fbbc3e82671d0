/*
 * Captures ResponseEntity of String so Gson keeps the payload type.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;

final class AddCommentResponseType extends TypeToken<ResponseEntity<String>> {
}
