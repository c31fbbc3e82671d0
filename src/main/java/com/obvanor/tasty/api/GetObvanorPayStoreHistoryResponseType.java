/*
 * Captures ResponseEntity of PayListDto so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.paylistb.PayListDto;

final class GetObvanorPayStoreHistoryResponseType extends TypeToken<ResponseEntity<PayListDto>> {
}
