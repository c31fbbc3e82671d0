/*
 * Captures ResponseList of IMOrderDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.im.IMOrderDto;

final class GetInProgressOrdersTypeToken extends TypeToken<ResponseList<IMOrderDto>> {
}
