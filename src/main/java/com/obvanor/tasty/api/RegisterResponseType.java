/*
 * Keeps ResponseEntity<LoginDto> past type erasure for Gson, with LoginDto as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.user.LoginDto;

final class RegisterResponseType extends TypeToken<ResponseEntity<LoginDto>> {
}
