/*
 * Captures ResponseList of HomePageDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.homepage.HomePageDto;

final class GetIndexLayoutResponseType extends TypeToken<ResponseList<HomePageDto>> {
}
