/*
 * Passes location fixes on to a data listener, but only while the WebViewActivity behind the weak
 * reference still exists. The reference does not keep that activity reachable. The provider status
 * callbacks are ignored.
 */
package com.evronia.yayagushi.module.webview;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;

import java.lang.ref.WeakReference;

public class WeakLocationListener implements LocationListener {
    private WeakReference<WebViewActivity> activityRef;
    private WeakLocationDataListener dataListener;

    @Override
    public void onLocationChanged(Location location) {
        WebViewActivity activity = activityRef.get();
        // Fixes arriving after the activity has been collected, or null fixes, are dropped.
        if (activity == null || location == null) {
            return;
        }
        if (dataListener != null) {
            dataListener.onLocation(location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Receives longitude first and then latitude, the reverse of the usual latitude/longitude
     * order.
     */
    public interface WeakLocationDataListener {

        void onLocation(double longitude, double latitude);
    }
}
