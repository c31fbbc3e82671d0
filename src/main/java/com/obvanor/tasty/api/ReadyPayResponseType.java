/*
 * Gson type token keeping the generic type ResponseEntity<ReadyPayDto> available at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.pay.ReadyPayDto;

final class ReadyPayResponseType extends TypeToken<ResponseEntity<ReadyPayDto>> {
}
