/*
 * Captures ResponseList of FavStoreDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.fav.FavStoreDto;

final class FavStoreResponseType extends TypeToken<ResponseList<FavStoreDto>> {
}
