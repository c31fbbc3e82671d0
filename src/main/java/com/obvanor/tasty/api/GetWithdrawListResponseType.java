/*
 * Captures ResponseList of StoreWithdrawsDto so Gson builds each list item as that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDto;

final class GetWithdrawListResponseType extends TypeToken<ResponseList<StoreWithdrawsDto>> {
}
