// Part of the stand-in for the AMap location and search packages (com.amap.api:location and
// com.amap.api:search): the places they answer from, read once from the class path resource
// com/amap/api/places.json (stubs/main), and distances between points in metres.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceList {
    private static List<PoiItem> places;

    private PlaceList() {
    }

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            List<PoiItem> read = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("/com/amap/api/places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray list = new JSONObject(bytes.toString("UTF-8")).getJSONArray("places");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject place = list.getJSONObject(i);
                    PoiItem item = new PoiItem(place.getString("id"),
                            new LatLonPoint(place.getDouble("lat"), place.getDouble("lng")),
                            place.getString("name"), place.getString("address"));
                    item.setProvinceName(place.getString("province"));
                    item.setCityName(place.getString("city"));
                    item.setCityCode(place.getString("cityCode"));
                    item.setAdName(place.getString("district"));
                    item.setAdCode(place.getString("adCode"));
                    read.add(item);
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json", e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    /** The place nearest to the point. */
    public static PoiItem nearest(double lat, double lng) {
        PoiItem nearest = null;
        for (PoiItem place : all()) {
            if (nearest == null || distance(place.getLatLonPoint(), lat, lng) < distance(nearest.getLatLonPoint(), lat, lng)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint point, double lat, double lng) {
        double dLat = Math.toRadians(lat - point.getLatitude());
        double dLng = Math.toRadians(lng - point.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(point.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
