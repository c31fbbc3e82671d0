/*
 * Wraps an AMap location client. A start method configures a fresh option and starts the client,
 * and the client reports each fix to onLocationChanged. That method keeps the raw fix for
 * getLastLocation and passes a LocationInfo, or null on failure, to the callback. stopLocation
 * destroys the client and drops it.
 */
package com.obvanor.tasty.business.customer.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;

public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient client = null;
    private AMapLocationClientOption clientOption = null;
    private LocationCallback callback;
    private Bundle locationBundle = new Bundle();

    public LocationHelper(Context context, LocationCallback callback) {
        // The application context keeps the client from holding on to an Activity.
        this.client = new AMapLocationClient(context.getApplicationContext());
        this.client.setLocationListener(this);
        setCallback(callback);
    }

    /**
     * Sets up a high-accuracy single fix with address, so the client delivers one result to
     * onLocationChanged.
     */
    public void startOnceLocation() {
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(true);
        client.setLocationOption(clientOption);
        client.startLocation();
    }

    /**
     * Sets up repeating fixes in battery-saving mode, spaced by interval, each with address.
     */
    public void startIntervalLocation(long interval) {
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationMode.Battery_Saving);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(false);
        clientOption.setInterval(interval);
        client.setLocationOption(clientOption);
        client.startLocation();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Thanks to the null check a second call does nothing; after the first call the helper holds
     * no client.
     */
    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            clientOption = null;
        }
    }

    public Location getLastLocation() {
        return (Location)locationBundle.getParcelable("location");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The raw fix is kept even when it failed or is null, so getLastLocation returns the
        // latest report rather than the latest success.
        locationBundle.putParcelable("location", aMapLocation);

        LocationInfo mLocationInfo = null;
        // error code 0 means the location succeeded
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mLocationInfo = new LocationInfo(aMapLocation);
        }
        if (callback != null) {
            callback.onLocationResult(this, mLocationInfo);
        }
    }
}
