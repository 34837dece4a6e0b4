/*
 * Stand-in for the AMap navigation SDK: instead of its own route page it opens the device's map
 * app on the destination, an ACTION_VIEW of "geo:lat,lng?q=lat,lng(name)" (name URI-encoded).
 * With no map app, or no destination, the callback gets onInitNaviFailure().
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (params == null || params.end == null || params.end.getCoordinate() == null) {
            failed(callback);
            return;
        }
        LatLng to = params.end.getCoordinate();
        String point = to.latitude + "," + to.longitude;
        String name = params.end.getName() != null ? params.end.getName() : "";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(name) + ")"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            failed(callback);
        }
    }

    private static void failed(INaviInfoCallback callback) {
        if (callback != null) {
            callback.onInitNaviFailure();
        }
    }
}
