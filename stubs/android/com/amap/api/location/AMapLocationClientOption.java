/*
 * Stand-in for the AMap location SDK: the options of AMapLocationClient. The mode changes
 * nothing in the stand-in (it reads every provider's last fix); once stops the reports after one.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
