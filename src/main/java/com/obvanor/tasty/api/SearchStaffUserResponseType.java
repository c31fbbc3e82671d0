/*
 * Keeps ResponseEntity<StaffDto> past type erasure, so Gson deserializes with StaffDto as
 * argument.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.store.employees.StaffDto;

final class SearchStaffUserResponseType extends TypeToken<ResponseEntity<StaffDto>> {
}
