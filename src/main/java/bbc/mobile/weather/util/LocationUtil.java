/*
 * Reports whether the device can supply a location right now, through a single instance created by
 * the nested holder class on first use. isLocationProviderEnabled checks the GPS provider and then
 * the network provider, and answers true if either is enabled. A provider check that throws is
 * logged and counted as disabled. In Cucumber mode it returns true without asking the system.
 */
package bbc.mobile.weather.util;

import android.content.Context;
import android.location.LocationManager;

import bbc.mobile.weather.App;

public class LocationUtil {
    private static final String TAG = LocationUtil.class.getSimpleName();

    /**
     * The JVM initialises InstanceHolder on the first call here, so every caller shares the same
     * LocationUtil.
     */
    public static LocationUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    public boolean isLocationProviderEnabled() {
        boolean isOneLocationAvailableAvailable;

        if (App.CUCUMBER_MODE) {
            // Location is always reported as available in Cucumber mode.
            isOneLocationAvailableAvailable = true;
        } else {
            LocationManager lm = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);

            // With no LocationManager, location is reported unavailable and no provider is
            // queried.
            if (lm == null) {
                isOneLocationAvailableAvailable = false;
            } else {
                boolean isGpsLocationEnabled = false;
                boolean isNetworkLocationEnabled = false;

                // Each provider gets its own try, so an exception from the GPS check still lets
                // the network check run; a failed check leaves its flag false.
                try {
                    isGpsLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception exception) {
                    Logger.d(TAG, "GPS_PROVIDER not available: " + exception.getMessage());
                }

                try {
                    isNetworkLocationEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception exception) {
                    Logger.d(TAG, "NETWORK_PROVIDER not available: " + exception.getMessage());
                }

                // For example, GPS off and network on gives true; the result is false only when
                // both flags are false.
                isOneLocationAvailableAvailable = isGpsLocationEnabled || isNetworkLocationEnabled;
            }
        }

        return isOneLocationAvailableAvailable;
    }

    private static class InstanceHolder {
        private static final LocationUtil mInstance = new LocationUtil();
    }
}
