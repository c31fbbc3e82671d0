package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.details.DishDto;

/**
 * Reply envelope of the request that names this type, holding the user's favourite dishes.
 */
final class GetFavDishListResponseType extends TypeToken<ResponseList<DishDto>> {
}
