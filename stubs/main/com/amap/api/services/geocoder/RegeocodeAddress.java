// Stand-in for com.amap.api.services.geocoder.RegeocodeAddress (AMap search): the area parts of
// the address of a place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

public class RegeocodeAddress {
    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public String getProvince() {
        return place.getProvinceName();
    }

    public String getCity() {
        return place.getCityName();
    }

    public String getCityCode() {
        return place.getCityCode();
    }

    public String getDistrict() {
        return place.getAdName();
    }

    public String getAdCode() {
        return place.getAdCode();
    }
}
