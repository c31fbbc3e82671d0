/*
 * Captures ResponseList of DynamicDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.storecard.DynamicDto;

final class GetStoreNewsPageResponseType extends TypeToken<ResponseList<DynamicDto>> {
}
