// Stand-in for com.amap.api.location.AMapLocation (AMap location): a fix (an Android Location)
// with its error code (0 when it succeeded) and the address parts of the place there.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode = 0;
    String poiName;
    String address;
    String province;
    String city;
    String cityCode;
    String adCode;
    String district;

    /**
     * Package-private here, unlike the SDK's public constructor, so only this package can create
     * one.
     */
    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getDistrict() {
        return district;
    }
}
