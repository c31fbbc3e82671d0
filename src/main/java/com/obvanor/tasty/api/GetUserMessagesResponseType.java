/*
 * Captures ResponseList of MessageDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.message.MessageDto;

final class GetUserMessagesResponseType extends TypeToken<ResponseList<MessageDto>> {
}
