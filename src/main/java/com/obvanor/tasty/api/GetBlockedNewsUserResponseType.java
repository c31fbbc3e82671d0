/*
 * Captures ResponseList of GuideDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.wish.list.GuideDto;

final class GetBlockedNewsUserResponseType extends TypeToken<ResponseList<GuideDto>> {
}
