/*
 * Wraps an AMap 2D MapView: it forwards the view's lifecycle, places a main marker and any extra
 * markers, and can fit the camera around them. create or createWith must run first, because it
 * fetches the map that the other calls use. Markers requested before the map finishes loading are
 * kept in fields and in the markers list, then drawn in onMapLoaded; later ones are drawn at once.
 * While trackLocation is on, each change zooms to the bounds of the main point and all the extras.
 */
package com.obvanor.tasty.business.customer.common.c;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.MapCameraUtils;

import java.util.ArrayList;

public class MapController implements AMap.OnMapLoadedListener, LocationSource {
    private MapView mapView;
    private AMap map;

    private int markerIcon;
    private double latitude, longitude;

    private boolean mapLoaded = false;
    private boolean trackLocation = false;
    private ArrayList<MarkerInfo> markers = new ArrayList<>();

    public MapController(MapView map) {
        mapView = map;
    }

    /**
     * Skips any marker whose icon is 0 or whose latitude or longitude is exactly 0, so a point on
     * the equator or prime meridian is not drawn. When move is true, the camera moves to the point
     * first.
     */
    private void addMarker(int icon, double latitude, double longitude, boolean move) {
        if (icon != 0 && latitude != 0 && longitude != 0) {
            if (move) {
                MapCameraUtils.moveCamera(map, latitude, longitude);
            }

            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromResource(icon));
            options.position(new LatLng(latitude, longitude));
            map.addMarker(options);
        }
    }

    /**
     * The main location joins only when both of its coordinates are non-zero, while extras are
     * always added. For example, a main point at (0, 0) plus one extra at (31.2, 121.5) yields one
     * point.
     */
    private ArrayList<LatLng> collectPoints() {
        ArrayList<LatLng> points = new ArrayList<>();
        if (this.latitude != 0 && this.longitude != 0) {
            points.add(new LatLng(this.latitude, this.longitude));
        }
        for (MarkerInfo marker : this.markers) points.add(new LatLng(marker.latitude, marker.longitude));
        return points;
    }

    public void onResume() {
        this.mapView.onResume();
    }

    /**
     * Before the map loads, only the fields change and onMapLoaded draws the marker; after
     * loading, it is drawn at once and the camera moves to it.
     */
    public void setLocation(@DrawableRes int markerIcon, double latitude, double longitude) {
        this.markerIcon = markerIcon;
        this.latitude = latitude;
        this.longitude = longitude;

        if (this.mapLoaded) {
            this.addMarker(markerIcon, latitude, longitude, true);

            if (this.trackLocation) {
                MapCameraUtils.zoomToBounds(this.map, collectPoints());
            }
        }
    }

    /**
     * The location layer is set up only for a non-zero infoIcon. Its fill colour has alpha 0 and
     * its stroke width is 0, so only the icon shows. The fields are set before the load listener
     * is registered.
     */
    protected void initMap(@DrawableRes int infoIcon, @DrawableRes int markerIcon, double latitude, double longitude) {
        this.markerIcon = markerIcon;
        this.latitude = latitude;
        this.longitude = longitude;

        this.map = this.mapView.getMap();
        this.map.setMapLanguage(TastyApplication.getLocaleCode());
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setLogoPosition(2);

        //设置定位数据源的监听
        if (infoIcon != 0) {
            this.map.setLocationSource(this);
            MyLocationStyle infoStyle = new MyLocationStyle();
            infoStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(infoIcon));
            infoStyle.strokeColor(Color.BLACK);
            infoStyle.radiusFillColor(0x00FFFFFF);
            infoStyle.strokeWidth(0F);
            this.map.setMyLocationStyle(infoStyle);
            this.map.setMyLocationEnabled(true);
        }

        this.map.setOnMapLoadedListener(this);
    }

    /**
     * Zeros skip both the location layer and the main marker, so onMapLoaded recenters the camera
     * instead.
     */
    public void create(Bundle savedInstanceState) {
        this.createWith(savedInstanceState, 0, 0, 0, 0);
    }

    public void createWith(Bundle savedInstanceState, @DrawableRes int infoIcon, @DrawableRes int markerIcon, double latitude, double longitude) {
        this.mapView.onCreate(savedInstanceState);
        this.initMap(infoIcon, markerIcon, latitude, longitude);
    }

    /**
     * Acts only on a change. Turning it on after loading zooms immediately; before loading,
     * onMapLoaded does the zoom.
     */
    public void setShowPoints(boolean showPoints) {
        if (this.trackLocation != showPoints) {
            this.trackLocation = showPoints;

            if (this.trackLocation && this.mapLoaded) {
                MapCameraUtils.zoomToBounds(this.map, collectPoints());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Sends the app's stored coordinates to the map once, if there are any; no updates follow,
        // and deactivate has nothing to stop.
        if (TastyApplication.hasLocationInfo()) {
            Location location = new Location("");
            location.setLatitude(TastyApplication.getLatitude());
            location.setLongitude(TastyApplication.getLongitude());
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void deactivate() {
    }

    public void onPause() {
        this.mapView.onPause();
    }

    @Override
    public void onMapLoaded() {
        this.mapLoaded = true;

        if (this.markerIcon != 0 && this.latitude != 0 && this.longitude != 0) {
            this.addMarker(this.markerIcon, latitude, longitude, true);
        } else {
            MapCameraUtils.recenterCamera(map);
        }

        // Add other markers
        for (MarkerInfo marker : this.markers) {
            this.addMarker(marker.iconRes, marker.latitude, marker.longitude, false);
        }

        // Zoom to bounds if need
        if (this.trackLocation) {
            MapCameraUtils.zoomToBounds(this.map, collectPoints());
        }
    }

    /**
     * The marker is always kept in the list, so onMapLoaded and collectPoints include it. After
     * loading, it is also drawn at once and the camera moves to it.
     */
    public void addExtraMarker(@DrawableRes int icon, double latitude, double longitude) {
        this.markers.add(new MarkerInfo(this, icon, latitude, longitude));

        if (this.mapLoaded) {
            this.addMarker(icon, latitude, longitude, true);

            if (this.trackLocation) {
                MapCameraUtils.zoomToBounds(this.map, collectPoints());
            }
        }
    }

    public void saveState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        this.mapView.onDestroy();
    }

    public AMap getMap() {
        return this.map;
    }
}
