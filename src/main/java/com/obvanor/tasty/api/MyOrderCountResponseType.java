/*
 * Captures ResponseEntity of CountDto so Gson keeps the generic type at runtime.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.count.CountDto;

final class MyOrderCountResponseType extends TypeToken<ResponseEntity<CountDto>> {
}
