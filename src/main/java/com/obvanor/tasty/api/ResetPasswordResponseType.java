/*
 * Keeps ResponseEntity<LoginDto> past type erasure, so Gson deserializes with LoginDto as
 * argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.user.LoginDto;

final class ResetPasswordResponseType extends TypeToken<ResponseEntity<LoginDto>> {
}
