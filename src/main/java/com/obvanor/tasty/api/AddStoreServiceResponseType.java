/*
 * Captures ResponseList of DispatchDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

final class AddStoreServiceResponseType extends TypeToken<ResponseList<DispatchDto>> {
}
