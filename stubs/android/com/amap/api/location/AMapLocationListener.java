/*
 * Stand-in for the AMap location SDK: receives the device's position from AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
