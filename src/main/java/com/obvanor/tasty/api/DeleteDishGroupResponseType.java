/*
 * Captures ResponseList of GroupDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.edittasty.GroupDto;

final class DeleteDishGroupResponseType extends TypeToken<ResponseList<GroupDto>> {
}
