/*
 * Holds one extra marker's icon and coordinates, which MapController keeps in its list to draw and
 * to fit camera bounds.
 */
package com.obvanor.tasty.business.customer.common.c;

public class MarkerInfo {
    final MapController owner;

    protected int iconRes;
    protected double latitude, longitude;

    public MarkerInfo(MapController owner, int icon, double latitude, double longitude) {
        this.owner = owner;
        this.iconRes = icon;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
