/*
 * Captures ResponseEntity of ProfileDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.user.ProfileDto;

final class GetUserProfileResponseType extends TypeToken<ResponseEntity<ProfileDto>> {
}
