/*
 * Adapts the platform LocationListener callbacks to an OnLocationRequestListener. Every fix is
 * passed on unfiltered, together with the refresh type stored at construction, while status and
 * provider changes are ignored.
 */
package bbc.mobile.weather.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import bbc.mobile.weather.task.LocationTask;

/**
 * Forwards LocationManager fixes to an OnLocationRequestListener. Each fix is tagged with the
 * refresh type fixed at construction.
 */
public class LocationApiListener implements LocationListener {
    private LocationTask.RefreshType mRefreshType;
    private OnLocationRequestListener mOnLocationRequestListener;

    public LocationApiListener(LocationTask.RefreshType refreshType, OnLocationRequestListener onLocationRequestListener) {
        mRefreshType = refreshType;
        mOnLocationRequestListener = onLocationRequestListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The listener given at construction must be non-null, or every fix throws here.
        mOnLocationRequestListener.onLocationRetrieved(location, mRefreshType);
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
}
