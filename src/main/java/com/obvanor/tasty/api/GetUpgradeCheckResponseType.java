package com.obvanor.tasty.api;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.entity.ResponseEntity;
import com.obvanor.tasty.entity.config.start.UpgradeDto;

/**
 * Reply envelope of the request that names this type, holding the upgrade offer.
 */
final class GetUpgradeCheckResponseType extends TypeToken<ResponseEntity<UpgradeDto>> {
}
