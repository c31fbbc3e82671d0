/*
 * Captures ResponseEntity of IMUserDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.im.IMUserDto;

final class GetUserByImidResponseType extends TypeToken<ResponseEntity<IMUserDto>> {
}
