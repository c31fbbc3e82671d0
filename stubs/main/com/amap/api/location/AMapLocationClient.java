// Stand-in for com.amap.api.location.AMapLocationClient (AMap location): there is no location
// service here, so the device's position is the system property tasty.location
// ("latitude,longitude"). A fix carries the area parts and the name of the stand-in's place
// (services.core.PlaceList) nearest to it; with the property unset each fix fails with error 13,
// as on a phone that gets no fix. Fixes arrive on the main looper: once, or every interval until
// stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    /**
     * The context is ignored in this stub; the real client uses it to reach its location service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String position = System.getProperty("tasty.location");
        if (position == null || position.trim().length() == 0) {
            // no position: the error a phone without a fix reports
            location.errorCode = 13;
            return location;
        }
        String[] parts = position.split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        location.setLatitude(lat);
        location.setLongitude(lng);
        PoiItem place = PlaceList.nearest(lat, lng);
        location.poiName = place.getTitle();
        location.address = place.getSnippet() + ", " + place.getAdName() + ", " + place.getCityName();
        location.province = place.getProvinceName();
        location.city = place.getCityName();
        location.cityCode = place.getCityCode();
        location.district = place.getAdName();
        location.adCode = place.getAdCode();
        return location;
    }
}
