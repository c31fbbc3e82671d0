package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.details.StoreDto;

/**
 * Reply envelope of the request that names this type, holding the stores found.
 */
final class SearchStoresResponseType extends TypeToken<ResponseList<StoreDto>> {
}
