/*
 * Runs a one-shot, app-wide location fix: starting broadcasts a getting action, and the result
 * (null on failure) is stored in TastyApplication and announced by broadcast, after which the
 * client is shut down.
 */
package com.obvanor.tasty.business.customer.location;

import android.content.Context;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;

public class AppLocationHelper extends LocationHelper implements LocationCallback {

    public AppLocationHelper(Context context) {
        // Java forbids passing this to super, so the callback is set right afterwards.
        super(context, null);
        this.setCallback(this);
    }

    @Override
    public void startOnceLocation() {
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_LOCATION_GETTING");
        super.startOnceLocation();
    }

    @Override
    public void onLocationResult(LocationHelper helper, LocationInfo info) {
        TastyApplication.setLocationInfo(info);
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_LOCATION_GOT");

        helper.stopLocation();
    }

}
