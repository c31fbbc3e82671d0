/*
 * Captures ResponseList of SupplyDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.operating.SupplyDto;

final class IncSupplyDishesResponseType extends TypeToken<ResponseList<SupplyDto>> {
}
