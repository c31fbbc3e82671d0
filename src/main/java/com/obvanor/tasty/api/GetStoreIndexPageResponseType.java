/*
 * Captures ResponseList of OperatorDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.operator.OperatorDto;

final class GetStoreIndexPageResponseType extends TypeToken<ResponseList<OperatorDto>> {
}
