/*
 * Receives either a location fix or a timeout message, each tagged with the refresh type of its
 * request.
 */
package bbc.mobile.weather.listener;

import android.location.Location;

import bbc.mobile.weather.task.LocationTask;

public interface OnLocationRequestListener {
    public void onLocationRetrieved(Location location, LocationTask.RefreshType refreshType);

    public void onLocationRequestTimeout(String message, LocationTask.RefreshType refreshType);
}
