/*
 * Stand-in for the AMap location SDK: a position report. Error code 0 is a fix (a copy of the
 * device's last known location); NO_FIX means the device knows no position.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No last known position on any provider (or no permission to read one). */
    public static final int NO_FIX = 1;

    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("none");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
