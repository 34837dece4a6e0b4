/*
 * Stand-in for the AMap map SDK: the source of the map's "my location" point. The app only
 * names its listener type.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
