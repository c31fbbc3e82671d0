/*
 * Keeps ResponseList<DishDto> past type erasure, so Gson deserializes with DishDto as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.details.DishDto;

final class SearchDishesResponseType extends TypeToken<ResponseList<DishDto>> {
}
