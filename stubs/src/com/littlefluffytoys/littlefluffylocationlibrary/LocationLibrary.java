package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * A stand-in for LittleFluffyLocationLibrary's LocationLibrary (not served by any registry): asks
 * the host's LocationManager for a fix and broadcasts it to the app as
 * &lt;package&gt;.littlefluffylocationlibrary.LOCATION_CHANGED with a LocationInfo extra.
 */
public class LocationLibrary {

    public static String getLocationChangedAction(Context context) {
        return context.getPackageName() + ".littlefluffylocationlibrary.LOCATION_CHANGED";
    }

    /** Sends the last known fix at once, if any, and asks for a fresh one. */
    public static void forceLocationUpdate(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    broadcast(context, last);
                }
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        broadcast(context, location);
                    }

                    @Override
                    public void onStatusChanged(String p, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String p) {
                    }

                    @Override
                    public void onProviderDisabled(String p) {
                    }
                }, Looper.getMainLooper());
                return;
            } catch (SecurityException e) {
                // no location permission: no fix is sent
            }
        }
    }

    private static void broadcast(Context context, Location location) {
        context.sendBroadcast(new Intent(getLocationChangedAction(context))
                .setPackage(context.getPackageName())
                .putExtra(LocationInfo.class.getName(), new LocationInfo(location)));
    }
}
