/*
 * Captures ResponseList of HealthyEmployeeDto so Gson builds each list item as that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;

final class GetStoreHealthListResponseType extends TypeToken<ResponseList<HealthyEmployeeDto>> {
}
