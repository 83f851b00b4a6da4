/*
 * Obtains one device location per request and hands it to the subclass's executeLocationLookup. It
 * prefers the fused Google Play Services provider once its client has connected, and otherwise
 * asks LocationManager's network and GPS providers for single updates. shouldStart builds and
 * connects the client, and its callbacks toggle mGooglePlayServicesAvailable, so requests made
 * before onConnected use LocationManager. Each request posts a delayed timeout on mHandler and
 * counts it in mPendingLocationRequestTimeouts, and attemptLocationUpdate ignores new requests
 * while any are pending. On timeout without a fix, it uses the last known location, then a fixed
 * mock location in Cucumber mode, and otherwise posts a TimeoutEvent.
 */
package bbc.mobile.weather.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.event.OngoingLocationRequestEvent;
import bbc.mobile.weather.event.PermissionNotGrantedEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.GooglePlayServicesLocationApiListener;
import bbc.mobile.weather.listener.LocationApiListener;
import bbc.mobile.weather.listener.OnLocationRequestListener;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

public abstract class LocationTask extends Task implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GooglePlayServicesLocationApiListener mGooglePlayServicesLocationApiListener;
    private LocationManager mLocationManager;
    private LocationApiListener mLocationApiListener;
    private GoogleApiClient mGoogleApiClient;
    private boolean mGooglePlayServicesAvailable = false;
    /**
     * Set once a real, last known or mock location has been passed on. It stays true until the
     * request's last pending timeout runs, so earlier timeouts don't start a second lookup.
     */
    private boolean mLocationRetrieved = false;
    /**
     * One callback shared by the fused listener, the LocationManager listeners and the timeout
     * runnables, so every path updates the same flags.
     */
    private final OnLocationRequestListener mOnLocationRequestListener = new OnLocationRequestListener() {
        @Override
        public void onLocationRetrieved(Location location, RefreshType refreshType) {
            mLocationRetrieved = true;
            Logger.d(TAG, "onLocationRetrieved");
            if (location != null) {
                // Unregisters the stored listeners so they deliver no further fixes for this
                // request.
                removeUpdatesFromLocationManagers();
                mLocationRetrieved = true;
                executeLocationLookup(refreshType, location);
            }
        }


        @Override
        public void onLocationRequestTimeout(String provider, RefreshType refreshType) throws SecurityException {
            // Falls back only when no fix has arrived. For example, with network and GPS both
            // requested, two timeouts are pending; if the first finds a last known network
            // location, the second sees mLocationRetrieved, finds the count at 0 and resets the
            // flag.
            if (!mLocationRetrieved) {
                removeUpdatesFromLocationManagers();
                Location lastKnownLocation;
                // A non-empty provider marks a LocationManager request; the fused path posts its
                // timeout with a null provider.
                if (!TextUtil.getInstance().isNullOrEmpty(provider)) {
                    Logger.d(TAG, "Request for location timeout (Location API - " + provider + ")");
                    lastKnownLocation = mLocationManager.getLastKnownLocation(provider);
                } else {
                    Logger.d(TAG, "Request for new location timeout (Google Play Services).");
                    lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }
                if (lastKnownLocation != null) {
                    mLocationRetrieved = true;
                    Logger.d(TAG, "Using last known location.");
                    executeLocationLookup(refreshType, lastKnownLocation);
                    // Cucumber tests
                } else if (App.CUCUMBER_MODE) {
                    executeMockLocationLookup(refreshType);
                } else {
                    // With no last known location and outside Cucumber mode, subscribers are told
                    // that the location lookup timed out.
                    EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.LOCATION));
                }
            } else if (mPendingLocationRequestTimeouts == 0) {
                mLocationRetrieved = false;
            }
            // Cleared once the last pending timeout has run so attemptLocationUpdate accepts the next request.
            mWaitingForLocationRequestTimeoutCheck = mPendingLocationRequestTimeouts > 0;
        }

    };
    /**
     * Set for the duration of a request and kept while any timeout is pending; while it is true,
     * attemptLocationUpdate refuses new requests.
     */
    private boolean mWaitingForLocationRequestTimeoutCheck = false;
    /**
     * Number of posted timeout runnables that haven't run yet. It is incremented when one is
     * posted and decremented at the start of its run, before the timeout handler reads it.
     */
    private int mPendingLocationRequestTimeouts = 0;
    /**
     * Captured when the task is constructed; timeout runnables and LocationManager single updates
     * are delivered on this looper's thread.
     */
    private Looper myLooper = Looper.myLooper();
    private Handler mHandler = new Handler(myLooper);

    @Override
    protected void shouldStart() {
        super.shouldStart();
        final int p = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getContext());
        if (p == ConnectionResult.SUCCESS) {
            // The availability flag only becomes true in onConnected, so a freshly built client is
            // not used until its connection completes.
            mGoogleApiClient = new GoogleApiClient.Builder(App.getContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting())
                mGoogleApiClient.connect();
        } else {
            mGooglePlayServicesAvailable = false;
        }
    }

    @Override
    protected void shouldStop() {
        super.shouldStop();
        removeUpdatesFromLocationManagers();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mGooglePlayServicesAvailable = true;
        Logger.d(TAG, "Google Play Services connected.");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGooglePlayServicesAvailable = false;
        Logger.d(TAG, "Google Play Services suspended.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mGooglePlayServicesAvailable = false;
        Logger.d(TAG, "Google Play Services connection failed");
    }

    /**
     * Drops a request while an earlier one still has a pending timeout; calling
     * executeLocationUpdate directly skips this check.
     */
    public void attemptLocationUpdate(RefreshType refreshType) {
        if (!mWaitingForLocationRequestTimeoutCheck) {
            executeLocationUpdate(refreshType);
        } else {
            Logger.d(TAG, "Previous location request has not timeout.");
        }
    }

    public void executeLocationUpdate(RefreshType refreshType) {
        Logger.d(TAG, "Execute location Update.");
        EventBus.getDefault().post(new OngoingLocationRequestEvent());
        // Set before any request is made, then recomputed from the pending count at the end of
        // this method.
        mWaitingForLocationRequestTimeoutCheck = true;
        // Timeout in milliseconds: 2 s in Cucumber mode, otherwise the resource value in seconds
        // times a long 1000; for example, 30 gives 30000 ms.
        final long timeout = (App.CUCUMBER_MODE ? 2 : ResourceUtil.getInstance().getInteger(R.integer.location_lookup_timeout_seconds)) * 1000l;
        try {
            if (mGooglePlayServicesAvailable && mGoogleApiClient.isConnected()) {
                requestLocationUpdateUsingGooglePlayServices(timeout, refreshType);
            } else {
                requestLocationUpdateUsingLocationAPI(timeout, refreshType);
            }
        } catch (SecurityException sex) {
            Logger.w(TAG, "SecurityException when retrieving location update: " + sex.getMessage());
            if (!App.CUCUMBER_MODE) {
                EventBus.getDefault().post(new PermissionNotGrantedEvent(PermissionNotGrantedEvent.ApplicationPermission.LOCATION));
            }
        }
        // If no timeout was posted, for example because showCurrentLocation is false, no provider
        // matched, or the permission failed before posting, the flag clears so the next request
        // isn't blocked. After both providers are requested, the count is 2 and the flag stays
        // set.
        mWaitingForLocationRequestTimeoutCheck = mPendingLocationRequestTimeouts > 0;
    }

    private void requestLocationUpdateUsingGooglePlayServices(long timeout, RefreshType refreshType) throws SecurityException {
        // The fused request expires at 90% of the timeout (20000 ms gives 18000 ms), so it ends
        // before the timeout runnable checks for a fix.
        final long expirationDuration = (long) (timeout * 0.9);
        Logger.d(TAG, "Timeout " + timeout / 1000 + "s, Expiration duration " + expirationDuration / 1000 + "s");
        final LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setInterval(0)
                .setNumUpdates(1)
                .setExpirationDuration(expirationDuration);
        mGooglePlayServicesLocationApiListener = new GooglePlayServicesLocationApiListener(refreshType, mOnLocationRequestListener);
        // When showCurrentLocation is false, nothing is requested and no timeout is posted.
        if (PreferenceUtil.getInstance().showCurrentLocation()) {
            Logger.d(TAG, "Google Play Services available and connected, execute location update.");
            // The timeout is posted with a null provider, so the timeout handler falls back to the
            // fused last location.
            postLocationRequestTimeoutRunnable(timeout, null, refreshType);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, mGooglePlayServicesLocationApiListener);
        }
    }

    private void requestLocationUpdateUsingLocationAPI(long timeout, RefreshType refreshType) throws SecurityException {
        Logger.d(TAG, "Google Play Services not available, execute location update using Location Manager API.");
        // Both providers can be requested in one call, each with its own timeout, so the pending
        // count can reach 2.
        mLocationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        mLocationApiListener = new LocationApiListener(refreshType, mOnLocationRequestListener);
        if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && PreferenceUtil.getInstance().showCurrentLocation()) {
            Logger.d(TAG, "Request location update using NETWORK_PROVIDER.");
            postLocationRequestTimeoutRunnable(timeout, LocationManager.NETWORK_PROVIDER, refreshType);
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationApiListener(refreshType, mOnLocationRequestListener), myLooper);
        }
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && PreferenceUtil.getInstance().showCurrentLocation()) {
            Logger.d(TAG, "Request location update using GPS_PROVIDER.");
            postLocationRequestTimeoutRunnable(timeout, LocationManager.GPS_PROVIDER, refreshType);
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationApiListener, myLooper);
        }
    }

    private void postLocationRequestTimeoutRunnable(long timeout, final String provider, final RefreshType refreshType) {
        // Incremented before posting so that executeLocationUpdate sees this timeout when it
        // recomputes the waiting flag.
        mPendingLocationRequestTimeouts++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decremented before the handler runs, so the handler sees 0 on the last pending
                // timeout and can reset mLocationRetrieved.
                mPendingLocationRequestTimeouts--;
                try {
                    mOnLocationRequestListener.onLocationRequestTimeout(provider, refreshType);
                } catch (SecurityException sex) {
                    Logger.w(TAG, "SecurityException when retrieving last known location: " + sex.getMessage());
                    mWaitingForLocationRequestTimeoutCheck = mPendingLocationRequestTimeouts > 0;
                    if (App.CUCUMBER_MODE) {
                        executeMockLocationLookup(refreshType);
                    } else {
                        EventBus.getDefault().post(new PermissionNotGrantedEvent(PermissionNotGrantedEvent.ApplicationPermission.LOCATION));
                    }
                }
            }
        }, timeout);
    }

    private void removeUpdatesFromLocationManagers() {
        try {
            if (mLocationManager != null && mLocationApiListener != null) {
                mLocationManager.removeUpdates(mLocationApiListener);
            }
            // The availability flag is only true after onConnected, which follows building
            // mGoogleApiClient, so the client is non-null when this runs.
            if (mGooglePlayServicesAvailable && mGoogleApiClient.isConnected() && mGooglePlayServicesLocationApiListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mGooglePlayServicesLocationApiListener);
            }
        } catch (SecurityException sex) {
            Logger.w(TAG, "SecurityException when removing location update listeners: " + sex.getMessage());
            if (!App.CUCUMBER_MODE) {
                EventBus.getDefault().post(new PermissionNotGrantedEvent(PermissionNotGrantedEvent.ApplicationPermission.LOCATION));
            }
        }
    }

    private void executeMockLocationLookup(RefreshType refreshType) {
        // Marks the request as retrieved so its later pending timeouts don't fall back again.
        mLocationRetrieved = true;
        Logger.d(TAG, "Using mock location for cucumber tests.");
        executeLocationLookup(refreshType, getMockGeolocation());
    }

    /**
     * Fixed coordinates used only in Cucumber mode, under a provider name that tags the location
     * as a mock.
     */
    private Location getMockGeolocation() {
        final Location mockLocation = new Location("Mock-for-cucumber-tests");
        mockLocation.setAltitude(0);
        mockLocation.setLatitude(51.540601);
        mockLocation.setLongitude(-0.161823);
        return mockLocation;
    }

    /**
     * Implemented by subclasses; receives the RefreshType given to the request unchanged, together
     * with a real, last known or mock location.
     */
    protected abstract void executeLocationLookup(RefreshType refreshType, Location location);

    /**
     * Carried from the request through the listeners and timeouts to executeLocationLookup; this
     * class never branches on it.
     */
    public enum RefreshType {
        REFRESH, USER_REFRESH, WIDGET_REFRESH, WIDGET_USER_REFRESH, FORCE_REFRESH
    }

}
