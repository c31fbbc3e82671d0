/*
 * Captures ResponseList of StaffDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.employees.StaffDto;

final class GetStaffListResponseType extends TypeToken<ResponseList<StaffDto>> {
}
