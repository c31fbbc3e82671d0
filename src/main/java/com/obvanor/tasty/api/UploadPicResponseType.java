/*
 * Keeps ResponseEntity<ImgPathDto> past type erasure, so Gson deserializes with ImgPathDto as
 * argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;

final class UploadPicResponseType extends TypeToken<ResponseEntity<ImgPathDto>> {
}
