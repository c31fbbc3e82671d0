/*
 * Reuses the customer location picker's map and search, overriding only the step that handles a
 * chosen place so its title and coordinates go back to the caller.
 */
package com.obvanor.tasty.business.operator.openstore.firststep;

import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.business.customer.location.LocationActivity;

/**
 * 开店 第一步：在地图上选店铺地址，带回 "store_address_done"、"store_lat"、"store_lng"
 */
public class ChooseAddressActivity extends LocationActivity {

    /**
     * The picked place goes back to the wizard instead of becoming the app's location.
     */
    @Override
    protected void selectPoi(PoiItem poiItem, boolean onPoiMarker) {
        // Latitude and longitude are sent as doubles from the place's LatLonPoint; onPoiMarker is
        // not used.
        setResult(RESULT_OK, new Intent()
                .putExtra("store_address_done", poiItem.getTitle())
                .putExtra("store_lat", poiItem.getLatLonPoint().getLatitude())
                .putExtra("store_lng", poiItem.getLatLonPoint().getLongitude()));
        finish();
    }
}
