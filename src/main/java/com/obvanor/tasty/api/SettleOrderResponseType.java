/*
 * Keeps ResponseEntity<SettleResultDto> past type erasure, so Gson deserializes with
 * SettleResultDto as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.settle.SettleResultDto;

final class SettleOrderResponseType extends TypeToken<ResponseEntity<SettleResultDto>> {
}
