// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location): one fix or one
// every interval. The mode and the address flag change nothing here: every fix has an address.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation = false;
    long interval = 2000L;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }
}
