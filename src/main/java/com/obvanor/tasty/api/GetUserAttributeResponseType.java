package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.user.UserAttributeDto;

/**
 * Reply envelope of the request that names this type, holding the stores the user works for.
 */
final class GetUserAttributeResponseType extends TypeToken<ResponseList<UserAttributeDto>> {
}
