/*
 * Captures ResponseList of SuggestionDto so Gson builds each list item as that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.search.SuggestionDto;

final class GetSearchStoreSuggestResponseType extends TypeToken<ResponseList<SuggestionDto>> {
}
