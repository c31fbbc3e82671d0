/*
 * Captures ResponseList of AddressDto so Gson builds list items of that class.
 */
package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.user.AddressDto;

final class GetAddressListResponseType extends TypeToken<ResponseList<AddressDto>> {
}
