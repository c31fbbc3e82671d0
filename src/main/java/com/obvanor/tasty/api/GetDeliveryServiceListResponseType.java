package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseList;
import com.obvanor.tasty.entity.store.deliver.DeliverDto;

/**
 * Reply envelope of the request that names this type, holding the store's delivery staff.
 */
final class GetDeliveryServiceListResponseType extends TypeToken<ResponseList<DeliverDto>> {
}
