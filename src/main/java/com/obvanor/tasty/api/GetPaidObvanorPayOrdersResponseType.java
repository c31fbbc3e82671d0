package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;

/**
 * Captures ResponseList of ObvanorPayDetailDto so Gson builds list items of that class.
 */
final class GetPaidObvanorPayOrdersResponseType extends TypeToken<ResponseList<ObvanorPayDetailDto>> {
}
