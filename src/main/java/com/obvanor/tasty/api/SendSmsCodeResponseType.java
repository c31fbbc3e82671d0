/*
 * Keeps ResponseEntity<PhoneLoginDto> past type erasure, so Gson deserializes with PhoneLoginDto
 * as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.user.PhoneLoginDto;

final class SendSmsCodeResponseType extends TypeToken<ResponseEntity<PhoneLoginDto>> {
}
