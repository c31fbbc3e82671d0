/*
 * Captures ResponseEntity of StoreWithdrawsDeatilDto in the superclass signature, so Gson keeps
 * the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDeatilDto;

final class GetStoreWithdrawDetailResponseType extends TypeToken<ResponseEntity<StoreWithdrawsDeatilDto>> {
}
