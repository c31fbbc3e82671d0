/*
 * Holds one location in a common shape built from three sources: a live AMap fix, a searched POI
 * or a saved address. fromSearch and timestamp mark entries picked by search. isExpired treats an
 * entry as stale one hour after its timestamp.
 */
package com.obvanor.tasty.business.customer.location.model;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.entity.user.AddressDto;

public class LocationInfo {
    private double latitude;
    private double longitude;
    private String poiName;
    private String address;
    private String poiId;
    private String province;
    private String city;
    private String cityCode;
    private String adCode;
    private String district;

    private boolean fromSearch = false;

    /**
     * Milliseconds since the epoch; it stays 0 for live fixes, so isExpired reports those as
     * expired.
     */
    private long timestamp = 0;

    /**
     * Leaves poiId null, fromSearch false and timestamp 0.
     */
    public LocationInfo(final AMapLocation amapLocation) {
        this.latitude = amapLocation.getLatitude();
        this.longitude = amapLocation.getLongitude();
        this.poiName = amapLocation.getPoiName();
        this.address = amapLocation.getAddress();
        this.province = amapLocation.getProvince();
        this.city = amapLocation.getCity();
        this.cityCode = amapLocation.getCityCode();
        this.adCode = amapLocation.getAdCode();
        this.district = amapLocation.getDistrict();
    }

    public LocationInfo(PoiItem poi) {
        LatLonPoint point = poi.getLatLonPoint();
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
        this.poiName = poi.getTitle();
        // The area name and snippet are joined with no separator, the same text PoiViewHolder
        // shows as a row's content.
        this.address = poi.getAdName() + poi.getSnippet();
        this.poiId = poi.getPoiId();
        this.province = poi.getProvinceName();
        this.city = poi.getCityName();
        this.cityCode = poi.getCityCode();
        this.adCode = poi.getAdCode();
        this.district = poi.getAdName();
        fromSearch = true;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Leaves poiId, province, city and district null; a saved address is marked as from search and
     * stamped with the current time.
     */
    public LocationInfo(AddressDto addressDto) {
        latitude = addressDto.lat;
        longitude = addressDto.lng;
        poiName = addressDto.name;
        address = addressDto.fullAddress;
        cityCode = addressDto.cityCode;
        adCode = addressDto.districtCode;
        fromSearch = true;
        timestamp = System.currentTimeMillis();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Any change re-stamps the time, which restarts the one-hour window.
     */
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
        timestamp = System.currentTimeMillis();
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public boolean isExpired() {
        // 1小时
        return System.currentTimeMillis() > timestamp + 60 * 60 * 1000;
    }
}
