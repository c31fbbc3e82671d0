/*
 * Captures ResponseEntity of PayHistoryDto2 so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

final class GetObvanorPayDetailResponseType extends TypeToken<ResponseEntity<PayHistoryDto2>> {
}
