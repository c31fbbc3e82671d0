/*
 * One latitude and longitude vertex of a delivery boundary. It is parsed from "lat,lng" text,
 * converted to an AMap LatLng for drawing, and parcelled as two doubles.
 */
package com.obvanor.tasty.entity.store.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;

public class PointDto implements Parcelable {
    public double latitude;
    public double longitude;

    public static final Creator<PointDto> CREATOR = new Creator<PointDto>() {
        @Override
        public PointDto createFromParcel(Parcel in) {
            return new PointDto(in);
        }

        @Override
        public PointDto[] newArray(int size) {
            return new PointDto[size];
        }
    };

    public PointDto(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Input "30.1,120.2" gives latitude 30.1 and longitude 120.2. Any other number of
     * comma-separated parts leaves both at 0.0, and a non-numeric part throws
     * NumberFormatException.
     */
    public PointDto(String point) {
        String[] pr = point.split(",");
        if (pr.length == 2) {
            latitude = Double.valueOf(pr[0]);
            longitude = Double.valueOf(pr[1]);
        }
    }

    //地图上点偏移更新
    public void update(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static LatLng pointToLatLng(PointDto pointDto) {
        return new LatLng(pointDto.latitude, pointDto.longitude);
    }

    @Override
    public String toString() {
        // Produces the same "lat,lng" form that the string constructor parses.
        return latitude + "," + longitude;
    }

    /**
     * Reads latitude before longitude, the order writeToParcel uses.
     */
    protected PointDto(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
