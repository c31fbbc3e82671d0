/*
 * Captures ResponseList of NewsDto so Gson builds items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.news.NewsDto;

final class GetNewsIndexResponseType extends TypeToken<ResponseList<NewsDto>> {
}
