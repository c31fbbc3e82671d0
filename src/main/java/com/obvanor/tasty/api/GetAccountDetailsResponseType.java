/*
 * Captures ResponseList of StoreIAEDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.withdraws.StoreIAEDto;

final class GetAccountDetailsResponseType extends TypeToken<ResponseList<StoreIAEDto>> {
}
