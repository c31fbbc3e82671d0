/*
 * Receives each LocationHelper result; info is null when the fix failed.
 */
package com.obvanor.tasty.business.customer.location;

import com.obvanor.tasty.business.customer.location.model.LocationInfo;

public interface LocationCallback {

    void onLocationResult(LocationHelper helper, LocationInfo info);

}
