// Stand-in for com.amap.api.services.geocoder.RegeocodeQuery (AMap search): the point to
// reverse geocode; the radius and the coordinate type do not change the stand-in's answer.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
