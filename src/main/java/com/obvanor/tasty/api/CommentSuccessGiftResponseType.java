/*
 * Captures ResponseEntity of CommentGiftDto so Gson keeps the generic type at runtime, unerased.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.order.comment.CommentGiftDto;

final class CommentSuccessGiftResponseType extends TypeToken<ResponseEntity<CommentGiftDto>> {
}
