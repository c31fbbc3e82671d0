/*
 * Captures ResponseEntity of StoreCommentListDto so Gson keeps the generic type at runtime,
 * unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.comment.StoreCommentListDto;

final class GetCommentListResponseType extends TypeToken<ResponseEntity<StoreCommentListDto>> {
}
