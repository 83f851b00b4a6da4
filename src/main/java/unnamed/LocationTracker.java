/*
 * Tracks the device location and a snapshot of permission and notification status, publishing each
 * through an rn9 holder. startLocationUpdates sets Loading, queries the gps and network providers
 * and schedules a w0 task 45 seconds later. handleLocation is reached from a fresh passive fix or
 * from any listener callback; it removes updates and publishes Found. readPermissionState builds a
 * DeviceStatus, which syncAirshipOptIn stores before pushing the combined notification opt-in to
 * the Airship SDK.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import com.urbanairship.Airship;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LocationTracker implements LocationListener {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    public final LocationManager locationManager;
    public final AppDependencies settings;
    public final AccessibilityManager accessibilityManager;

    /**
     * Starts as LocationStateIdle; the methods below replace it with Loading, Found, Disabled or
     * PermissionDenied.
     */
    public final rn9 locationState;
    public final rn9 permissionState;

    public final iy retryTask;
    public final ScheduledExecutorService scheduler;

    /**
     * 600000 ms is ten minutes: a passive fix up to that age is reused without requesting updates.
     */
    public final long maxLocationAgeMillis;
    public final long retryDelaySeconds;

    /**
     * These hold the same objects as locationState and permissionState, so reads through either
     * see the same value.
     */
    public final rn9 locationStateRef;
    public final rn9 permissionStateRef;

    public boolean updating;

    public LocationTracker(
            Context context,
            ConnectivityManager connectivityManager,
            LocationManager locationManager,
            AppDependencies settings,
            PushSettings pushSettings,
            AccessibilityManager accessibilityManager
    ) {
        this.context = context;
        this.connectivityManager = connectivityManager;
        this.locationManager = locationManager;
        this.settings = settings;
        this.accessibilityManager = accessibilityManager;

        this.locationState = a22.e(LocationStateIdle.INSTANCE);
        // readPermissionState reads context, locationManager and accessibilityManager, so their
        // assignments must stay above this call.
        this.permissionState = a22.e(readPermissionState());

        this.retryTask = new iy(2, this);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();

        this.maxLocationAgeMillis = 600000;
        this.retryDelaySeconds = 45;

        this.locationStateRef = locationState;
        this.permissionStateRef = permissionState;

        // Wrappers of this are registered for accessibility and touch-exploration changes.
        accessibilityManager.addAccessibilityStateChangeListener(
                new nt2(0, this));
        accessibilityManager.addTouchExplorationStateChangeListener(
                new ot2(0, this));
    }

    public final void requestProviderLocation(String provider) {
        LocationManager locationManager = this.locationManager;
        if (locationManager.isProviderEnabled(provider)) {
            try {
                // A recent enough passive fix is used directly instead of waiting for updates
                Location lastKnownLocation = locationManager.getLastKnownLocation("passive");
                if (lastKnownLocation != null) {
                    long timeDiff = System.currentTimeMillis() - lastKnownLocation.getTime();
                    if (timeDiff <= maxLocationAgeMillis) {
                        handleLocation(lastKnownLocation);
                        return;
                    }
                }
                // The getClass() calls only force a null check before zi7.g runs.
                r9a.a.getClass();
                zi7.g(new Object[0]);
                // Zero minimum time and distance request every update, delivered on the main
                // looper to this listener.
                locationManager.requestLocationUpdates(provider, 0L, 0.0f, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                r9a.a.getClass();
                zi7.g(new Object[0]);
                zi7.g();

                rn9 state = this.locationState;
                state.getClass();
                // A SecurityException from either location call publishes PermissionDenied instead
                // of propagating.
                state.n(null, LocationStatePermissionDenied.INSTANCE);
            }
        } else {
            r9a.a.getClass();
            zi7.g(new Object[0]);
        }
    }

    public final DeviceStatus readPermissionState() {
        boolean locationEnabled = kw5.a(locationManager);
        boolean notificationsEnabled = new h07(context).b.areNotificationsEnabled();
        // Below API 29 background location counts as granted because that permission does not
        // exist there; each permission flag is true only when sk1.l returns 0.
        boolean backgroundLocation = Build.VERSION.SDK_INT >= 29 ?
                sk1.l(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0 : true;
        boolean coarseLocation = sk1.l(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
        boolean fineLocation = sk1.l(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
        boolean limitedLocation = coarseLocation && !fineLocation;
        AccessibilityManager manager = this.accessibilityManager;
        boolean accessibilityButtons = manager.isTouchExplorationEnabled() && manager.isEnabled();
        return new DeviceStatus(locationEnabled, notificationsEnabled, backgroundLocation, coarseLocation, fineLocation, limitedLocation, accessibilityButtons);
    }

    public final void syncAirshipOptIn() {
        rn9 state;
        Object current;
        // Retries the compare-and-set with a fresh snapshot until l accepts it, so a concurrent
        // write only costs another pass.
        do {
            state = this.permissionState;
            current = state.getValue();
        } while (!state.l(current, readPermissionState()));

        // Opt-in needs both the device notification flag and the user setting; settings must be a
        // SettingsRepository, or the cast throws.
        boolean enabled =
                ((DeviceStatus) permissionStateRef.getValue()).notificationsEnabled &&
                        ((UserSettings) ((SettingsRepository) settings).settings.getValue()).notificationsEnabled;

        // When Airship.h() is false, nothing is pushed and the trailing zi7.g call is skipped too.
        if (!Airship.h()) {
            return;
        }
        s38 airship = Airship.e();
        vs7 channel = airship.c;
        // Airship is changed only when its l() value differs from the computed one, so calls with
        // unchanged inputs leave it alone.
        if (airship.l() != enabled) {
            channel.e(s38.E, enabled);
            if (enabled) {
                channel.e(s38.I, Boolean.TRUE);
                t26 onSuccess = new t26(8, airship);
                a22.U(airship.t, null, null, new fp4(airship, onSuccess, null, 29), 3);
            } else {
                airship.g.k();
            }
            airship.r();
        }

        r9a.a.getClass();
        zi7.g(new Object[0]);
    }

    public final void handleLocation(Location location) {
        updating = false;
        LocationManager locationManager = this.locationManager;
        locationManager.removeUpdates(this);

        r9a.a.getClass();
        zi7.g(new Object[0]);

        LocationStateFound state = new LocationStateFound(
                new LocationData(null, null, null, null, null, null,
                        location.getLatitude(),
                        location.getLongitude(),
                        null, 831));

        rn9 flow = this.locationState;
        flow.getClass();
        flow.n(null, state);
    }

    public final void startLocationUpdates() {
        LocationManager manager = this.locationManager;
        // With location disabled, updates stop, Disabled is published, and no delayed task is
        // scheduled.
        if (!kw5.a(manager)) {
            this.updating = false;
            manager.removeUpdates(this);

            r9a.a.getClass();
            zi7.g(new Object[0]);

            LocationStateDisabled state = LocationStateDisabled.INSTANCE;
            rn9 flow = this.locationState;
            flow.getClass();
            flow.n(null, state);
            return;
        }

        this.locationState.getClass();
        this.locationState.n(null, LocationStateLoading.INSTANCE);
        this.updating = true;

        // gps goes first; with both providers enabled and a fresh passive fix, each call reaches
        // handleLocation and Found is published twice.
        requestProviderLocation("gps");
        requestProviderLocation("network");

        // Each call schedules its own task, so two starts give two delayed runs.
        this.scheduler.schedule(new w0(20, this), this.retryDelaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public final void onLocationChanged(Location location) {
        handleLocation(location);
    }

    @Override
    public final void onFlushComplete(int requestCode) {
    }

    @Override
    public final void onLocationChanged(List locations) {

        // Fixes are handled in order and each overwrites the state, so with three fixes the last
        // one stays published.
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            onLocationChanged((Location) locations.get(i));
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
