/*
 * Adapts Google Play services location callbacks to OnLocationRequestListener: each location
 * update is forwarded together with the refresh type fixed at construction, so the type reported
 * never changes for one instance and each refresh type needs its own listener.
 */
package bbc.mobile.weather.listener;

import android.location.Location;

import bbc.mobile.weather.task.LocationTask;

import com.google.android.gms.location.LocationListener;

public class GooglePlayServicesLocationApiListener implements LocationListener {
    private LocationTask.RefreshType mRefreshType;
    private OnLocationRequestListener mOnLocationRequestListener;

    public GooglePlayServicesLocationApiListener(LocationTask.RefreshType refreshType, OnLocationRequestListener onLocationRequestListener) {
        mRefreshType = refreshType;
        mOnLocationRequestListener = onLocationRequestListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        mOnLocationRequestListener.onLocationRetrieved(location, mRefreshType);
    }
}
