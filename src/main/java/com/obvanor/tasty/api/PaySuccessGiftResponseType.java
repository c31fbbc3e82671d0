/*
 * Keeps ResponseEntity<GiftDto> past type erasure, so Gson deserializes with GiftDto as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.gift.GiftDto;

final class PaySuccessGiftResponseType extends TypeToken<ResponseEntity<GiftDto>> {
}
