/*
 * Lets Gson keep the generic type ResponseList<FavDishDto> when deserializing.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.fav.FavDishDto;

final class FavDishListToken extends TypeToken<ResponseList<FavDishDto>> {
}
