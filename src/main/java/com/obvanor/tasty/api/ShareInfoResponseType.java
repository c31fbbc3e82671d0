/*
 * Keeps ResponseEntity<ShareDto> past type erasure for Gson, with ShareDto as argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.share.ShareDto;

final class ShareInfoResponseType extends TypeToken<ResponseEntity<ShareDto>> {
}
