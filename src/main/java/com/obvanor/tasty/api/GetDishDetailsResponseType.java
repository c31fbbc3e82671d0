/*
 * Captures ResponseEntity of DishDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.details.DishDto;

final class GetDishDetailsResponseType extends TypeToken<ResponseEntity<DishDto>> {
}
