/*
 * Animates an AMap camera to a point at a fixed zoom, to fit a set of points, or to a point while
 * keeping zoom, tilt and bearing. Every method animates rather than jumps, including moveCamera.
 */
package com.obvanor.tasty.util;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

import java.util.List;

public class MapCameraUtils {
    
    public static void recenterCamera(AMap map) {
        CameraPosition position = map.getCameraPosition();
        // Re-targets the current centre, so the effect is to reset the zoom to the fixed 16.
        moveCamera(map, position.target.latitude, position.target.longitude);
    }
    
    public static void moveCamera(AMap map, double latitude, double longitude) {
        float zoom = 16.0f;
        animateCamera(map, latitude, longitude, zoom);
    }
    
    public static void animateCamera(AMap map, double latitude, double longitude, float zoom) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), zoom);
        map.animateCamera(update);
    }
    
    public static void zoomToBounds(AMap map, List<LatLng> points) {
        // A null list leaves the camera where it is; each point widens the bounds.
        if (points == null) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder = builder.include(point);
        }
        // Padding in pixels kept between the bounds and the map edges.
        int padding = 64;
        LatLngBounds bounds = builder.build();
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        map.animateCamera(update);
    }
    
    public static void moveCameraKeepingState(AMap map, double latitude, double longitude) {
        CameraPosition position = map.getCameraPosition();
        // Only the target changes; zoom, tilt and bearing are copied from the current position.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latitude, longitude), position.zoom, position.tilt, position.bearing));
        map.animateCamera(update);
    }
    
}
