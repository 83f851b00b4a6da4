/*
 * Runs the main weather screen: a vertically snapping list of forecast pages, a navigation drawer
 * listing saved locations with swipe and drag support, and a background ambience image, all
 * rebuilt from the MainViewModel LiveData whenever it emits. Location work starts in theDance,
 * which either posts a denied state, asks for permissions (request code 5011) or calls
 * requestLocation; that method uses the fused provider with a settings check (resolution request
 * code 5012) or falls back to LocationManager single updates, and every fix ends in
 * locationReceived, which posts it to the view model. The selected page and the day chosen on each
 * page are shared by the scroll and day callbacks, the ambience changer, sharing and menu
 * preparation, and they are written to and restored from the saved instance state. onCreate must
 * inject and build the view model before checkAppStatusOrContinue, and start() runs only once the
 * app status allows it, so most view fields stay null until then.
 */
package bbc.mobile.weather.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.q_2;
import androidx.lifecycle.x;
import androidx.lifecycle.y;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.r;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.h0.d.d_2;
import bbc.mobile.weather.i0.e_2;
import bbc.mobile.weather.i0.g_2;
import bbc.mobile.weather.i0.j_2;
import bbc.mobile.weather.i0.k_2;
import bbc.mobile.weather.i0.n_2;
import bbc.mobile.weather.i0.o_2;
import bbc.mobile.weather.i0.s;
import bbc.mobile.weather.i0.t;
import bbc.mobile.weather.i0.v;
import bbc.mobile.weather.i0.w;
import bbc.mobile.weather.j0.c_2;
import bbc.mobile.weather.p_2;
import bbc.mobile.weather.ui.HelpAndFeedbackActivity;
import bbc.mobile.weather.ui.LogDebugActivity;
import bbc.mobile.weather.ui.SettingsActivity;
import bbc.mobile.weather.ui.WarningsActivity;
import bbc.mobile.weather.ui.f_2;
import bbc.mobile.weather.ui.search.SearchActivity;
import bbc.mobile.weather.view.TextView;

import com.github.rubensousa.gravitysnaphelper.OrientationAwareRecyclerView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.microsoft.appcenter.analytics.Analytics;

import d.a.a.a.a.c.m_2;

import i.r.i_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The activity is itself the callback target for the forecast adapter, the scroll listener, the
 * drawer adapter and the search and warning buttons, so the overridden methods below are entered
 * from those components and not from this class.
 */
@SuppressWarnings("ConstantConditions")
public
class MainActivity
        extends f_2
        implements
        bbc.mobile.weather.f0.a,
        ForecastRefreshListener,
        MainAmbienceListener,
        SearchClickListener,
        WarningsClicklListener
{
    /**
     * The fused high-accuracy request stops after 5000 ms even when no fix has arrived; in that
     * case the callback never runs and the state posted earlier stays in place.
     */
    private static final int LOCATION_REQUEST_EPIRATION_MILLIS = 5000;
    /**
     * Page 0 is the current-location page, so index 1 is the first page after it; onResume scrolls
     * here once on a fresh instance when the app was not opened at a specific widget forecast.
     */
    private static final int APP_COLD_START_DEFAULT_LOCATION_POS = 1;
    /**
     * Stays true only on a first creation: onSaveInstanceState always stores false under
     * NEW_ACTIVITY_INSTANCE_KEY, so a recreated instance skips the analytics start call in
     * onCreate and the cold-start scroll in onResume.
     */
    private boolean isThisNewActivityInstance = true;


    /**
     * Bundle keys used by onSaveInstanceState and restoreSavedInstanceStateValues; each value
     * written in one must be read back under the same key in the other.
     */
    private static final String THE_DANCE_HAS_BEEN_DONE_DURING_STARTUP_KEY = "THE_DANCE_HAS_BEEN_DONE_DURING_STARTUP_KEY";
    private static final String USER_HAS_SELECTED_GOOGLE_PLAY_LOCATION_SERVICES_KEY = "USER_HAS_SELECTED_GOOGLE_PLAY_LOCATION_SERVICES_KEY";
    private static final String SELECTED_DAYS_OF_FORECASTS_KEY = "SELECTED_DAYS_OF_FORECASTS_KEY";
    private static final String SELECTED_FORECAST_KEY = "SELECTED_FORECAST_KEY";
    private static final String PERMISSIONS_AUTO_REQUESTED_THIS_STARTUP_KEY = "permissionsAutoRequestedThisStartup";
    private static final String LAST_AMBIENCE_RESOURCE_ID_KEY = "LAST_AMBIENCE_RESOURCE_ID_KEY";
    private static final String AMBIENCE_SHORTEST_DIMEN = "AmbienceShortestDimen";
    private static final String AMBIENCE_LONGEST_DIMEN = "AmbienceLongestDimen";
    private static final String NEW_ACTIVITY_INSTANCE_KEY = "isThisNewActivityInstance";
    /**
     * Share results come back to onActivityResult, where their case does nothing beyond the
     * isFromActivityResult flag that is set for every request.
     */
    private static final int SHARE_REQUEST = 2000;
    /**
     * onActivityResult has no case for this code, so results from the warnings screen reach its
     * default branch.
     */
    private final static int WARNINGS_REQUEST = 2020;
    /**
     * -1 means no widget target; onNewIntent stores a page index here and the delayed scroll
     * queued in onResume puts it back to -1 once used.
     */
    private int forecastClickedFromWidget = -1;
    private boolean theDanceHasBeenDoneDuringStartup            = false;
    /**
     * Starts true and becomes false only when the location settings dialog (5012) returns a non-OK
     * result; while false, automatic refreshes in requestLocation skip the fused provider and use
     * LocationManager with the GPS listener alone.
     */
    private boolean userHasSelectedGooglePlayLocationServices_SettingsRequested =
            true;

    /**
     * Limits automatic permission prompts to one until onRequestPermissionsResult clears the flag
     * again; user-triggered prompts ignore it.
     */
    private boolean permissionsAutoRequestedThisStartup = false;

    /**
     * The LiveData observer pushes the list of widget forecasts here through a(...), but only when
     * that list is not empty.
     */
    @Inject g.a.a0.a<List<c_2>> widgetNotifyObservable;
    /**
     * Shared with the location comparisons in requestLocation and with appRate;
     * postToViewModelWithDebounce uses System.currentTimeMillis instead.
     */
    @Inject
    bbc.mobile.weather.b0.a         currentTimeProvider;
    /**
     * Not injected directly: onCreate builds it from myViewModelFactory after injection has filled
     * that factory.
     */
    MainViewModel mainViewModel;

    /**
     * Receives a() once for each fresh activity instance and an event object for page views and
     * for the two warnings links.
     */
    @Inject bbc.mobile.weather.y.d_2 analyticsService;

    @Inject
    x.b_2 myViewModelFactory;

    //widgets
    private DrawerLayout           mainDrawerLayout;
    /**
     * Null until start() runs; every delayed scroll and callback that touches it checks for null
     * or for isFinishing first.
     */
    private OrientationAwareRecyclerView mainForecastsRecyclerview;
    private RecyclerView UI_DrawerRecyclerView;
    /**
     * Optional in the layout; when present, a click on it calls onDrawerItemClicked(-1), which
     * becomes page 0 once the +1 offset is applied.
     */
    private FrameLayout     UI_Drawer_CurrentLocationLayout;

    //location stuff
    private FusedLocationProviderClient  fusedLocationProviderClient;
    /**
     * Rebuilt on every requestLocation call: one update, interval 0 and the 5000 ms expiry, so the
     * first fix that arrives ends the request.
     */
    private LocationRequest              highAccuracyLocationRequest;
    /**
     * Only assigned on the LocationManager fallback paths, which is why stopLocationUpdates checks
     * it for null.
     */
    private LocationManager              locationManager;
    private LocationCallback             locationCallback;
    /**
     * Both listeners are replaced on each fallback request, and stopLocationUpdates removes
     * whichever objects these fields hold at that moment.
     */
    private LocationListener             locationManagerNetworkProviderLocationListener;
    private LocationListener             locationManagerGPSProviderLocationListener;

    /**
     * Null before start(); removeItem returns false while it is still null.
     */
    private bbc.mobile.weather.h0.a forecastAdapter = null;

    //drawer views
    private TextView             drawerFavouriteLocationText;
    private bbc.mobile.weather.f0.b_2 drawerAdapter;

    //selection
    private ArrayList<Integer> selectedDaysOfForecasts = new ArrayList<>(Collections.singletonList(0));
    /**
     * Index of the page currently shown; 0 is the current-location page, which refreshForecast
     * sends through theDance and which hides the location menu action.
     */
    private int selectedForecast        = 0;
    /**
     * Holds one page with one entry, model.a.SANDSTORM, until the first LiveData emission replaces
     * it with types built from the real data.
     */
    private d_2 weatherTypes = new d_2(new ArrayList<>(new ArrayList<>(Collections.singletonList(Collections.singletonList(bbc.mobile.weather.model.a.SANDSTORM)))));

    //ambience
    private ImageView ambienceImageView;
    /**
     * Null until start(); every call site checks it before asking for an ambience transition.
     */
    private bbc.mobile.weather.h0.d.b_2 ambienceChanger             = null;
    /**
     * Restored from the bundle (0 when missing) and handed to the ambience changer constructor in
     * start().
     */
    private int lastAmbienceResourceId;

    /**
     * Set to true on every activity result and never set back to false here, so once any result
     * has arrived onResume runs its scroll logic only when isNewIntent is true.
     */
    private boolean isFromActivityResult = false;

    //others
    private m_2     recyclerViewDragDropManager;
    private Toolbar toolbar;
    /**
     * Kept so that onDestroy can call b() on it and then release the reference.
     */
    private bbc.mobile.weather.i0.d_2 appStatusDialogCreator = null;

    /**
     * Latest snapshot from the LiveData observer; null until the first emission, which is why
     * actionShare, checkUpdateOldForecastAt and changedForecast test it first.
     */
    private NewViewModelDatas newDatas = null;
    /**
     * Set to null in onDestroy once the view hierarchy has been taken apart.
     */
    private bbc.mobile.weather.h0.b_2 forecastPagesScrollListener;
    /**
     * Set by onNewIntent only when a widget page index arrived, and cleared again in onResume.
     */
    private boolean isNewIntent;
    /**
     * Makes the cold-start scroll to APP_COLD_START_DEFAULT_LOCATION_POS happen at most once per
     * instance, even across several resumes.
     */
    private boolean isColdStartDefaultPositionScrolled;

    /**
     * Callers reach this only after o_2.d(this) was true, in theDance or
     * onRequestPermissionsResult. The method clears earlier requests, posts GrantedLocating,
     * builds the single-update request and callback, and stops with LocationTimeout when airplane
     * mode is on. A user refresh uses the fused path whenever isGooglePlayServicesAvailable is
     * true; an automatic refresh also needs
     * userHasSelectedGooglePlayLocationServices_SettingsRequested, and otherwise falls back to
     * LocationManager.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation(boolean userRefreshAction)
    {
        // The listener and callback fields are about to be overwritten, so the old registrations
        // must be removed while their references still exist; otherwise an earlier request could
        // still deliver a second fix.
        stopLocationUpdates();
        // Posted before the airplane-mode check, so that branch replaces this state with
        // LocationTimeout right after.
        mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocating(userRefreshAction));

        // Obtained again on each call, and the callback below and stopLocationUpdates both use
        // this latest client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Create the location request to start receiving updates

        highAccuracyLocationRequest = LocationRequest.create()
                                                     .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                                     .setInterval(0)
                                                     .setNumUpdates(1)
                                                     .setExpirationDuration(LOCATION_REQUEST_EPIRATION_MILLIS);

        // Create a callback for when the location changes
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result returns without removing the callback, so the request keeps
                // running until the 5000 ms expiry.
                if (locationResult == null) {
                    p.a.a.b("Trouble getting location");
                    return;
                }
                // The callback removes itself before acting, so it handles one delivery at most,
                // in addition to the single update set on the request.
                fusedLocationProviderClient.removeLocationUpdates(this);

                // A result that has no last location is handled as if location settings were off,
                // with the terminal SettingsOffTerminal state.
                if(locationResult.getLastLocation() != null) {
                    locationReceived(locationResult.getLastLocation(), userRefreshAction);
                } else {
                    p.a.a.b("Trouble getting location!");
                    mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.SettingsOffTerminal(userRefreshAction));
                }
            }
        };

        // Sanity if airplane mode is on then abort
        boolean isAirplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (isAirplaneModeOn) {
            p.a.a.a("Device in Airplane mode.");
            mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.LocationTimeout(false));
            return;
        }
        // Read once here and used by both the user and the automatic branch below.
        boolean isGooglePlayServicesAvailable = o_2.b(this);
        // Unlike the automatic branch, this one ignores a previously declined settings dialog, so
        // a user refresh always tries the fused provider again when isGooglePlayServicesAvailable
        // is true.
        if (userRefreshAction) {
            p.a.a.a("requestLocation(), User refresh action");
// Check if google play services is available
            if (!isGooglePlayServicesAvailable) {
                p.a.a.a("google location services are not available.");
                // trying using location manager if they deny google assisted services
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                // Both fallback listeners forward to locationReceived, which calls
                // stopLocationUpdates; whichever provider answers first therefore unregisters both
                // listeners.
                locationManagerGPSProviderLocationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        locationReceived(location, userRefreshAction);
                        p.a.a.a("location changed %s", location.getLatitude());
                    }

                    public void onProviderDisabled(String provider) {
                        p.a.a.c("Location provider disabled: %s", provider);
                    }

                    public void onProviderEnabled(String provider) {
                        p.a.a.c("Location provider enabled: %s", provider);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        p.a.a.c("Location provider status changed: %s", provider);
                    }
                };

                locationManagerNetworkProviderLocationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        locationReceived(location, userRefreshAction);
                        p.a.a.a("location changed %s", location.getLatitude());
                    }

                    public void onProviderDisabled(String provider) {
                        p.a.a.c("Location provider disabled: %s", provider);
                    }

                    public void onProviderEnabled(String provider) {
                        p.a.a.c("Location provider enabled: %s", provider);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        p.a.a.c("Location provider status changed: %s with status: %s", provider, status);
                    }
                };

                // Returning here posts no new state, so the GrantedLocating state set at the start
                // stays in place.
                if (null == locationManager) return;

                locationManager.removeUpdates(locationManagerNetworkProviderLocationListener);
                locationManager.removeUpdates(locationManagerGPSProviderLocationListener);
                LocationProvider networkProvider = null;
                LocationProvider gpsProvider = null;
                // Each provider lookup has its own try, so an exception for one provider still
                // lets the other be used; an exception leaves that provider null, the same as an
                // absent one.
                try {
                    networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                    p.a.a.b(e);
                }
                try {
                    gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    p.a.a.b(e);
                }
                boolean networkIsProvider = networkProvider != null;
                boolean gpsIsProvider = gpsProvider != null;

                // isProviderEnabled is only asked about providers that exist; a missing provider
                // counts as disabled.
                boolean isNetworkProviderEnabled = networkIsProvider ?
                        locationManager.isProviderEnabled(networkProvider.getName()) : false;

                boolean isGPSProviderEnabled = gpsIsProvider ?
                        locationManager.isProviderEnabled(gpsProvider.getName()) : false;

                // Available and enabled are separate: with network present but off and GPS absent,
                // available is true and enabled is false, so the single-update request is still
                // made and then SettingsOffTerminal is posted.
                boolean locationProvidersAreAvailable = (networkIsProvider || gpsIsProvider);
                boolean oneProviderIsEnabled = (isNetworkProviderEnabled || isGPSProviderEnabled);


                // With no provider at all nothing is requested and the GrantedLocating state from
                // the start of the method is left unchanged.
                if (!locationProvidersAreAvailable) {
                    p.a.a.b("No location providers are available on this device.");
                    return;
                }
                // Posted again because the fallback is about to register its own requests,
                // separate from the fused request built above.
                mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocating(userRefreshAction));

                // A null looper makes the single update arrive on the calling thread's looper,
                // here the main thread, so locationReceived runs on the UI thread.
                if (networkIsProvider) {
                    locationManager.requestSingleUpdate(networkProvider.getName(),
                                                        locationManagerNetworkProviderLocationListener,
                                                        null);
                }
                if (gpsIsProvider) {
                    locationManager.requestSingleUpdate(gpsProvider.getName(),
                                                        locationManagerGPSProviderLocationListener,
                                                        null);
                }
                // Both requests stay registered even when neither provider is enabled; the
                // terminal state is posted only when no provider is enabled.
                if (oneProviderIsEnabled) return;
                p.a.a.b("no location provider is enabled.");
                mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.SettingsOffTerminal(userRefreshAction));
            } else
            {
                p.a.a.a("Google Play services are available");
                // Checks the device settings against the same high-accuracy request used for the
                // fix; success continues to the location lookup, and a resolvable failure opens
                // the system dialog whose result returns to onActivityResult with 5012.
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(highAccuracyLocationRequest);
                SettingsClient client = LocationServices.getSettingsClient(this);
                // Both task listeners are registered with this activity, so the Tasks API removes
                // them when the activity stops and a late answer is not delivered to a stopped
                // screen.
                Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

                /*
                 * User settings ok
                 */
                task.addOnSuccessListener(this, locationSettingsResponse -> {
                    mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocating(userRefreshAction));

                    // Clears anything left over from an earlier request before deciding whether a
                    // cached fix is enough or a new update must be requested.
                    stopLocationUpdates();

                    // A non-zero s.c result sends the lookup through j_2.a; zero uses the fused
                    // client's cached last location instead.
                    int deviceSdk = s.c(getApplicationContext());
                    if (deviceSdk != 0) {
                        Location lastlocation = j_2.a(deviceSdk, currentTimeProvider);
                        // A null location ends the flow with no request started, so the state
                        // stays GrantedLocating.
                        if (lastlocation == null) {
                            return;
                        }
                        //receive the last (cached) location position, or allow a new update to be requested:
                        o_2.a locationComparatorStatus = o_2.a(lastlocation, currentTimeProvider);

                        if (locationComparatorStatus instanceof o_2.a.c_2) {
                            locationReceived(((o_2.a.c_2) locationComparatorStatus).a(), userRefreshAction);
                        } else {
                            if (locationComparatorStatus instanceof o_2.a.a_2) {
                                locationReceived(((o_2.a.a_2) locationComparatorStatus).a(), userRefreshAction);
                            }
                            fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                               locationCallback,
                                                                               null /* Looper */);
                        }

                    } else {
                        // getLastLocation can complete with a null location, and that value is
                        // passed to o_2.a unchanged.
                        Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();
                        locationTask
                                .addOnSuccessListener(
                                        this,
                                        new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location mylastlocation) {
                                                //receive the last (cached) location position, or allow a new update to be requested:
                                                o_2.a locationComparatorStatus =
                                                        o_2.a(mylastlocation,
                                                                                       currentTimeProvider);

                                                // Run before the decision so that a request left
                                                // from an earlier lookup does not deliver alongside
                                                // the cached or newly requested fix.
                                                stopLocationUpdates();

                                                if (locationComparatorStatus instanceof o_2.a.c_2) {
                                                    locationReceived(((o_2.a.c_2) locationComparatorStatus).a(), userRefreshAction);
                                                } else {
                                                    if (locationComparatorStatus instanceof o_2.a.a_2) {
                                                        locationReceived(((o_2.a.a_2) locationComparatorStatus).a(), userRefreshAction);
                                                    }
                                                    fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                                                       locationCallback,
                                                                                                       null
                                                                                                     /* Looper */);
                                                }
                                            }
                                        });
                        // When the cached-location task fails, the flow goes straight to a live
                        // fused request with the same single-update settings.
                        locationTask
                                .addOnFailureListener(
                                        this,
                                        e -> {
                                            p.a.a.c(e,
                                                    "Failed to retrieve last known location using Fused location provider. Trying to retrieve current location.");
                                            // Stop location updates if some were requested and onSuccess in getLastlocation() doesn't work:
                                            stopLocationUpdates();
                                            fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                                               locationCallback,
                                                                                               null /* Looper */);
                                        });

                    }
                });

                /*
                 * User settings not ok.
                 */
                task.addOnFailureListener(this, e -> {
                    // Only a resolvable failure opens the settings dialog; any other failure posts
                    // no state, so GrantedLocating remains.
                    if (e instanceof ResolvableApiException) {
                        p.a.a.a("Location settings not satisfied.");
                        try {
                            // Show dialog
                            ((ResolvableApiException) e).startResolutionForResult(MainActivity.this, 5012);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // If the resolution intent cannot be sent, the flow ends here with no
                            // state change and no retry.
                            p.a.a.a(sendEx, "ignore the error");
                        } catch (Exception ex) {
                            p.a.a.b(ex, "unknown exception");
                        }
                    } else {
                        p.a.a.a(e, "Unknown google services exception has occurred");
                    }
                });
            }
        } else {
            // Automatic refreshes come from start(), refreshAllForecasts, the 5012 result,
            // stale-page checks and page-0 refreshes that were not requested by the user.
            p.a.a.a("requestLocation(), Auto refresh action");
// Check if google play services is available
            if (!isGooglePlayServicesAvailable || !userHasSelectedGooglePlayLocationServices_SettingsRequested) {
                // when google assisted location was denied only the GPS listener is used, for both providers
                final boolean googleAssistedLocationDenied = !userHasSelectedGooglePlayLocationServices_SettingsRequested;
                // The flag is true whenever the settings dialog was declined, even if
                // isGooglePlayServicesAvailable is also false; in that case the first log message
                // is used.
                if(googleAssistedLocationDenied){
                    p.a.a.a("Google Play services are available, google assisted location denied, %s", "trying using location manager");
                }
                else {
                    p.a.a.a("google location services are not available.");
                }
                // trying using location manager if they deny google assisted services
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                // Once assistance has been declined, this GPS listener is also registered for the
                // network provider below; only the format of its status log changes with the flag.
                locationManagerGPSProviderLocationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        locationReceived(location, userRefreshAction);
                        p.a.a.a("location changed %s", location.getLatitude());
                    }

                    public void onProviderDisabled(String provider) {
                        p.a.a.c("Location provider disabled: %s", provider);
                    }

                    public void onProviderEnabled(String provider) {
                        p.a.a.c("Location provider enabled: %s", provider);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        if (googleAssistedLocationDenied) {
                            p.a.a.c("Location provider status changed: %s with status: %s", provider, status);
                        } else {
                            p.a.a.c("Location provider status changed: %s", provider);
                        }
                    }

                };

                // When assistance was declined the network listener is not rebuilt, so the field
                // keeps any object from an earlier call; stopLocationUpdates still removes that
                // object if it is set.
                if (!googleAssistedLocationDenied) {
                    locationManagerNetworkProviderLocationListener = new LocationListener() {
                        public void onLocationChanged(Location location) {
                            locationReceived(location, userRefreshAction);
                            p.a.a.a("location changed %s", location.getLatitude());
                        }

                        public void onProviderDisabled(String provider) {
                            p.a.a.c("Location provider disabled: %s", provider);
                        }

                        public void onProviderEnabled(String provider) {
                            p.a.a.c("Location provider enabled: %s", provider);
                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            p.a.a.c("Location provider status changed: %s with status: %s", provider, status);
                        }


                    };
                }

                if (null == locationManager) return;

                // Matches the creation above, so removeUpdates is only called on a network
                // listener made in this call.
                if (!googleAssistedLocationDenied) {
                    locationManager.removeUpdates(locationManagerNetworkProviderLocationListener);
                }
                locationManager.removeUpdates(locationManagerGPSProviderLocationListener);
                LocationProvider networkProvider = null;
                LocationProvider gpsProvider = null;
                try {
                    networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                    p.a.a.b(e);
                }
                try {
                    gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    p.a.a.b(e);
                }
                boolean networkIsProvider = networkProvider != null;
                boolean gpsIsProvider = gpsProvider != null;

                boolean isNetworkProviderEnabled = networkIsProvider ?
                        locationManager.isProviderEnabled(networkProvider.getName()) : false;

                boolean isGPSProviderEnabled = gpsIsProvider ?
                        locationManager.isProviderEnabled(gpsProvider.getName()) : false;

                boolean locationProvidersAreAvailable = (networkIsProvider || gpsIsProvider);
                boolean oneProviderIsEnabled = (isNetworkProviderEnabled || isGPSProviderEnabled);


                if (!locationProvidersAreAvailable) {
                    p.a.a.b("No location providers are available on this device.");
                    return;
                }
                mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocating(userRefreshAction));

                // When assistance was declined, the single GPS listener is registered for both
                // providers. A listener's removal covers all of its registrations, so the first
                // fix from either provider cancels both.
                if (networkIsProvider) {
                    locationManager.requestSingleUpdate(networkProvider.getName(),
                                                        googleAssistedLocationDenied
                                                                ? locationManagerGPSProviderLocationListener
                                                                : locationManagerNetworkProviderLocationListener,
                                                        null);
                }
                if (gpsIsProvider) {
                    locationManager.requestSingleUpdate(gpsProvider.getName(),
                                                        locationManagerGPSProviderLocationListener,
                                                        null);
                }
                // Same rule as the user branch: SettingsOffTerminal is posted only when neither
                // provider is enabled, although both requests were made.
                if (oneProviderIsEnabled) return;
                p.a.a.b("no location provider is enabled.");
                mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.SettingsOffTerminal(userRefreshAction));
            } else
            {
                // Reached only when isGooglePlayServicesAvailable is true and the settings dialog
                // has not been declined since the flag was last saved or restored.
                p.a.a.a("Google Play services are available");
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(highAccuracyLocationRequest);
                SettingsClient client = LocationServices.getSettingsClient(this);
                Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

                /*
                 * User settings ok
                 */
                task.addOnSuccessListener(this, locationSettingsResponse -> {
                    // This branch runs only when userRefreshAction is false, so every state posted
                    // from it and every locationReceived call carries false.
                    mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocating(userRefreshAction));

                    stopLocationUpdates();

                    int deviceSdk = s.c(getApplicationContext());
                    if (deviceSdk != 0) {
                        Location lastlocation = j_2.a(deviceSdk, currentTimeProvider);
                        if (lastlocation == null) {
                            return;
                        }
                        //receive the last (cached) location position, or allow a new update to be requested:
                        o_2.a locationComparatorStatus = o_2.a(lastlocation, currentTimeProvider);

                        // Same three-outcome handling of the o_2.a result as in the user branch;
                        // only the a_2 outcome both delivers a location and starts a new request.
                        if (locationComparatorStatus instanceof o_2.a.c_2) {
                            locationReceived(((o_2.a.c_2) locationComparatorStatus).a(), userRefreshAction);
                        } else {
                            if (locationComparatorStatus instanceof o_2.a.a_2) {
                                locationReceived(((o_2.a.a_2) locationComparatorStatus).a(), userRefreshAction);
                            }
                            fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                               locationCallback,
                                                                               null /* Looper */);
                        }

                    } else {
                        Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();
                        locationTask
                                .addOnSuccessListener(
                                        this,
                                        new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location mylastlocation) {
                                                //receive the last (cached) location position, or allow a new update to be requested:
                                                o_2.a locationComparatorStatus =
                                                        o_2.a(mylastlocation,
                                                                                       currentTimeProvider);

                                                // Cleared here as in the user branch, so a request
                                                // left by an earlier automatic run cannot deliver
                                                // next to this one.
                                                stopLocationUpdates();

                                                if (locationComparatorStatus instanceof o_2.a.c_2) {
                                                    locationReceived(((o_2.a.c_2) locationComparatorStatus).a(), userRefreshAction);
                                                } else {
                                                    if (locationComparatorStatus instanceof o_2.a.a_2) {
                                                        locationReceived(((o_2.a.a_2) locationComparatorStatus).a(), userRefreshAction);
                                                    }
                                                    fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                                                       locationCallback,
                                                                                                       null
                                                                                                     /* Looper */);
                                                }
                                            }
                                        });
                        locationTask
                                .addOnFailureListener(
                                        this,
                                        e -> {
                                            p.a.a.c(e,
                                                    "Failed to retrieve last known location using Fused location provider. Trying to retrieve current location.");
                                            // Stop location updates if some were requested and onSuccess in getLastlocation() doesn't work:
                                            stopLocationUpdates();
                                            // Failure of the cached lookup falls back to a live
                                            // request; the 5000 ms expiry still limits how long it
                                            // waits.
                                            fusedLocationProviderClient.requestLocationUpdates(highAccuracyLocationRequest,
                                                                                               locationCallback,
                                                                                               null /* Looper */);
                                        });

                    }
                });

                /*
                 * User settings not ok.
                 */
                task.addOnFailureListener(this, e -> {
                    // If the user declines this dialog, onActivityResult sets
                    // userHasSelectedGooglePlayLocationServices_SettingsRequested to false, so
                    // later automatic runs skip this fused branch altogether.
                    if (e instanceof ResolvableApiException) {
                        p.a.a.a("Location settings not satisfied.");
                        try {
                            // Show dialog
                            ((ResolvableApiException) e).startResolutionForResult(MainActivity.this, 5012);
                        } catch (IntentSender.SendIntentException sendEx) {
                            p.a.a.a(sendEx, "ignore the error");
                        } catch (Exception ex) {
                            p.a.a.b(ex, "unknown exception");
                        }
                    } else {
                        p.a.a.a(e, "Unknown google services exception has occurred");
                    }
                });
            }
        }
    }

    /**
     * Each field is checked for null before use, so this does nothing before the first request and
     * can be called from requestLocation, the callbacks and onDestroy at any time.
     */
    private void stopLocationUpdates() {
        if (null != locationManager) {
            if (null != locationManagerGPSProviderLocationListener) locationManager.removeUpdates(
                    locationManagerGPSProviderLocationListener);
            if (null != locationManagerNetworkProviderLocationListener) locationManager.removeUpdates(
                    locationManagerNetworkProviderLocationListener);
        }

        // The fused callback is removed only while o_2.b(this) is true at the time of this call,
        // and only when both the client and the callback exist.
        if (o_2.b(this) && fusedLocationProviderClient != null && locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Posts right away, with no delay or filtering: the position carries wall-clock time from
     * System.currentTimeMillis together with the fix's latitude and longitude, and it goes out as
     * GrantedLocationReceived.
     */
    private void postToViewModelWithDebounce(Location nextLocation, boolean userAction) {
        bbc.mobile.weather.model.c.d_2 position = new bbc.mobile.weather.model.c.d_2(System.currentTimeMillis(),
                                                                 nextLocation.getLatitude(),
                                                                 nextLocation.getLongitude());
        mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.GrantedLocationReceived(userAction, position));
    }

    /**
     * Every location path ends here. Stopping all updates first means that a fix from one provider
     * cancels the other listener and the fused callback before the position is posted.
     */
    private void locationReceived(Location nextLocation, boolean userAction) {
        stopLocationUpdates(); //We need just one update
        p.a.a.b("location received\n" + nextLocation.getLatitude() + " / " + nextLocation.getLongitude());
        postToViewModelWithDebounce(nextLocation, userAction);
    }

    /**
     * Static, so it uses only its arguments: it looks up the ok and error containers, the two text
     * views, the temperature and the icon inside the given frame and passes them with the state to
     * f0.c_2.a.
     */
    private static void drawer_bindCurrentLocation(LocationState locationStateAtPosition,
                                            FrameLayout drawerCurrentLocationLayout)
    {
        bbc.mobile.weather.f0.c_2.a(
                locationStateAtPosition,
                 drawerCurrentLocationLayout,
                 (ConstraintLayout) drawerCurrentLocationLayout.findViewById(R.id.inc_nav_drawer_current_loc_ok),
                 (ConstraintLayout) drawerCurrentLocationLayout.findViewById(R.id.inc_nav_drawer_current_loc_error),
                 (TextView) drawerCurrentLocationLayout.findViewById(R.id.drawer_current_location_title),
                 (TextView) drawerCurrentLocationLayout.findViewById(R.id.drawer_current_location_subtitle),
                 (TextView) drawerCurrentLocationLayout.findViewById(R.id.drawer_current_location_temperature),
                 (ImageView) drawerCurrentLocationLayout.findViewById(R.id.drawer_current_location_weather_icon)
         );
    }

    /**
     * Requests the location permissions, unless they were already requested automatically this startup.
     */
    private void showRequestPermissionDialog(boolean userRefreshAction) {
        // The guard lets the call through when userRefreshAction is true or when no automatic
        // prompt has been shown yet. Traced: the first automatic call shows the dialog and sets
        // the flag, a second automatic call returns here, and a user call always shows it.
        if (!(userRefreshAction || !permissionsAutoRequestedThisStartup)) {
            return;
        }
        permissionsAutoRequestedThisStartup = true;
        p.a.a.a("Showing the request permissions dialog");
        // On Android 10 and later the background location permission is requested together with
        // fine location; both variants use 5011, the only code onRequestPermissionsResult acts on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            androidx.core.app.a.a(this,
                                              new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                              5011);
        } else {
            androidx.core.app.a.a(MainActivity.this,
                                              new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                              5011);
        }
    }

    /**
     * Entry point for every location refresh. It posts PermDenied when t.a(this) is false, shows
     * the permission dialog when o_2.d(this) is false, and otherwise calls requestLocation;
     * userAction is passed through to both branches.
     */
    private void theDance(boolean userAction)
    {
        if (!t.a(this)) {
            mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.PermDenied(false));
            return;
        }
        if (!o_2.d(this)) {
            showRequestPermissionDialog(userAction);
        }
        else {
            requestLocation(userAction);
        }
    }

    /**
     * Builds the drawer in a fixed order: shadow and toggle first, then the current-location
     * header, then the locations list. The drawer adapter is wrapped by the drag-drop manager and
     * then by the wrapped-adapter holder, and the outer wrapper goes to the RecyclerView before
     * the swipe, holder and drag-drop managers are attached to that view.
     */
    private void setupDrawer()
    {
        mainDrawerLayout = findViewById(R.id.drawer);
        drawerFavouriteLocationText = findViewById(R.id.drawer_favourite_Location_dynamicText);
        mainDrawerLayout.b(R.drawable.drawer_shadow, Gravity.START);

        androidx.appcompat.app.b_2 actionBarDrawerToggle
                                                   = new androidx.appcompat.app.b_2(this,
                                                                                   mainDrawerLayout,
                                                                                   R.string.navigation_drawer_open,
                                                                                   R.string.navigation_drawer_close);
        mainDrawerLayout.a(actionBarDrawerToggle);
        actionBarDrawerToggle.b();

        UI_Drawer_CurrentLocationLayout =  findViewById(R.id.drawer_current_location);
        // The header view may be missing from the layout, so the click handler is only set when it
        // exists.
        if (UI_Drawer_CurrentLocationLayout != null)
        {
            UI_Drawer_CurrentLocationLayout.setOnClickListener(view -> onDrawerItemClicked(-1));
        }

        UI_DrawerRecyclerView = (RecyclerView) findViewById(R.id.drawer_locations_list_view);
        d.a.a.a.a.e.a _recyclerViewSwipeManager = new d.a.a.a.a.e.a();
        _recyclerViewSwipeManager.b(true);
        _recyclerViewSwipeManager.a(true);
        recyclerViewDragDropManager = new m_2();
        recyclerViewDragDropManager.a(new d.a.a.a.a.c.c_2());

        d.a.a.a.a.d.c_2 wrappedAdapterHolder = new d.a.a.a.a.d.c_2();


        drawerAdapter = new bbc.mobile.weather.f0.b_2(this);
        // Stable ids are set on the inner adapter before it is wrapped.
        drawerAdapter.setHasStableIds(true);

        RecyclerView.g_2 wrappedadapter;

        wrappedadapter = wrappedAdapterHolder.a(recyclerViewDragDropManager.a(drawerAdapter));

        // disable change animations
        r animator = new d.a.a.a.a.b.e_2();
        animator.a(false);
        UI_DrawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        UI_DrawerRecyclerView.setAdapter(wrappedadapter); // requires *wrapped* adapter
        UI_DrawerRecyclerView.setItemAnimator(animator);
        _recyclerViewSwipeManager.a(UI_DrawerRecyclerView);
        wrappedAdapterHolder.a(UI_DrawerRecyclerView);
        recyclerViewDragDropManager.a(UI_DrawerRecyclerView);
    }

    /**
     * Clears the title, sets the navigation description for accessibility and makes the toolbar
     * the support action bar; the action bar calls only run when getSupportActionBar returns
     * non-null.
     */
    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationContentDescription(v.d(R.string.navigation_drawer_open)); // accessibility

        setSupportActionBar(toolbar);

        androidx.appcompat.app.a actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.f(true);
            actionbar.d(true);
        }
    }

    /**
     * Both drawer helpers return early when the layout is missing or already in the wanted state,
     * and they open or close the start-side drawer with animation.
     */
    private void openDrawer() {
        if(null == mainDrawerLayout) return;
        if (isDrawerOpen()) return;
        mainDrawerLayout.b(Gravity.START, true);
    }

    private void closeDrawer() {
        if(null == mainDrawerLayout) return;
        if (!isDrawerOpen()) return;
        mainDrawerLayout.a(Gravity.START, true);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isDrawerOpen() {
        // A missing layout counts as open, so onKeyUp sends back presses to closeDrawer, which
        // then returns without doing anything.
        return mainDrawerLayout == null || mainDrawerLayout.e(Gravity.START);
    }

    /**
     * Passes private-mode shared preferences (mode 0) and the time provider to b_2.b; called at
     * the start of start().
     */
    private void appRate() {
        bbc.mobile.weather.i0.b_2.b(this, getSharedPreferences("bbc.mobile.weather.appirater", 0), currentTimeProvider);
    }

    /**
     * Depth first: it clears the background drawable callback of each view, recurses into every
     * child, and only after that removes all children of the group, so each child is visited
     * before it is detached.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


    /**
     * Order matters: the saved values decide whether analytics start runs, injection must fill the
     * factory before the view model is built, and the content view must be set before
     * checkAppStatusOrContinue may call start(), which looks views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreSavedInstanceStateValues(savedInstanceState);

        ((App)
                getApplication()).a().a(this);

        if (isThisNewActivityInstance) {
            analyticsService.a();
        }
        mainViewModel = y.a(this, myViewModelFactory).a(MainViewModel.class);
        setContentView(R.layout.activity_main);

        checkAppStatusOrContinue();

    }

    /**
     * SHOW_DIALOG_EXIT_ONLY shows a dialog whose listener either opens the store listing and
     * finishes, finishes, or continues to start(); CONTINUE calls start() at once. Any other
     * status does nothing here, so start() never runs and the view fields stay null.
     */
    private void checkAppStatusOrContinue()
    {
        String packageName = g_2.b.a().c().a();
        appStatusDialogCreator = new bbc.mobile.weather.i0.d_2(packageName);
        bbc.mobile.weather.i0.c_2 appStatus = appStatusDialogCreator.a();
        switch (appStatus) {
            case SHOW_DIALOG_EXIT_ONLY:
                e_2 listener = new e_2() {

                    @Override
                    public void shouldFinishAndNavigateToStoreListing() {
                        // The store link comes from e0.a.a, built from the installer package name
                        // and the device manufacturer; its a() value is parsed as the URI, and the
                        // activity finishes right after launching it.
                        String installerpackage = getPackageManager().getInstallerPackageName(
                                getPackageName());
                        String manufacturer = Build.MANUFACTURER;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bbc.mobile.weather.i0.e0.a.a(installerpackage,
                                manufacturer)
                                          .a()));
                        startActivity(intent);
                        MainActivity.this.finish();
                    }

                    @Override
                    public void shouldFinish() {
                        MainActivity.this.finish();
                    }

                    public void shouldContinue() {
                        start();
                    }
                };

                appStatusDialogCreator.a(listener, this);
                break;
            case CONTINUE:
                start();
                break;
        }
    }

    /**
     * Sets up the screen in dependency order: toolbar and drawer, the ambience changer on the
     * background image, the forecast adapter with this activity as its four listeners, the
     * snapping layout, the scroll listener, then the first automatic location run and finally the
     * two LiveData observers.
     */
    private void start()
    {
        appRate();

        setupToolbar();
        setupDrawer();

        ambienceImageView = (ImageView) findViewById(R.id.bg_ambience);

        ambienceChanger = new bbc.mobile.weather.h0.d.b_2(false, ambienceImageView,
                                                          lastAmbienceResourceId);

        // Device type, layout type and width in pixels are read here once, so the adapter keeps
        // the values from this moment.
        forecastAdapter = new bbc.mobile.weather.h0.a(this /* the viewpager listens for clicks */,
                                                       this /* ambience updater */,
                                                      this /* forecast refresher */,
                                                      this /* warning click listener */,
                                                      getDeviceType(),
                                                      getLayoutType(),
                                                      getDeviceWidthPx());

        mainForecastsRecyclerview = findViewById(R.id.forecasts_recycler);

        // The second argument is the orientation, 1 meaning vertical as the inline comment says,
        // and the layout is not reversed.
        FastScrollingLinearLayoutManager mlm = new FastScrollingLinearLayoutManager(this /* context */,
                                                                                   1 /* vertical */,
                                                   /* reversed layout */ false);

        mainForecastsRecyclerview.setLayoutManager(mlm);

        // The snap helper attaches to the list before the adapter is set, so each scroll settles
        // on one forecast page.
        androidx.recyclerview.widget.o_2 snapHelper = new androidx.recyclerview.widget.o_2();
        snapHelper.a(mainForecastsRecyclerview);

        mainForecastsRecyclerview.setAdapter(forecastAdapter);

        // The listener is given the same layout manager as the list so that it can read page
        // positions while scrolling.
        forecastPagesScrollListener = new bbc.mobile.weather.h0.b_2(mlm, this);
        mainForecastsRecyclerview.addOnScrollListener(forecastPagesScrollListener);

        // Registered before the first location run; nothing later in start() depends on it.
        registerNfcAdapter();

        theDance(false);

        // Each guard returns before any UI work when there is nothing to show or the screen is
        // closing. A full favourites list shows a toast formatted with 10 and opens the drawer; a
        // duplicate scrolls to its page; any other error shows the no-connection toast.
        mainViewModel.getTemporaryErrorMessages().a(this, errors -> {
            if (null == errors) return;
            if (null == errors.getErrorMessage()) return;
            if (isFinishing()) return;
            if (null == mainForecastsRecyclerview) return;
            switch (errors.getErrorMessage()) {
                case FavListFull:
                    bbc.mobile.weather.d0.c_2.a()
                                               .a(this,
                                                 this.getResources().getString(R.string.maximum_favourites_message,
                                                        10),
                                                 Toast.LENGTH_LONG,
                                                 Gravity.CENTER);
                    // showing drawer
                    openDrawer();
                    break;
                case DuplicateFav:
                    // The duplicate's favourite index is shifted by 1 because page 0 is the
                    // current location; for example index 2 scrolls to page 3, after a 50 ms
                    // delay.
                    mainForecastsRecyclerview.postDelayed(() -> {
                        if (isFinishing()) return;
                        VMErrors.DuplicateFavoriteEntry
                                errorTyped = (VMErrors.DuplicateFavoriteEntry) errors;
                        mainForecastsRecyclerview.smoothScrollToPosition(
                                errorTyped.getAtIndexOfFavorite() + 1);
                    }, 50);
                    // alerting user to highlight location
                    break;
                case OtherError:
                    // the user is shown toast.
                    bbc.mobile.weather.d0.c_2.a()
                                              .a(this,
                                                          R.string.error_no_connection_toast,
                                                          Toast.LENGTH_LONG,
                                                          Gravity.CENTER);
                    break;
            }

            // Now we picked off errors and treated them accordingly, set the temporary error messages
            // back to null.
            mainViewModel.getTemporaryErrorMessages().b(null);
        });

        mainViewModel
                .getNewAllLiveData()
                .a(this,
                          new q_2<NewViewModelDatas>() {
                              @Override
                              public void onChanged(NewViewModelDatas newAllLiveData) {
                                  // Kept for sharing, the stale-page checks and analytics, which
                                  // read it outside this observer.
                                  newDatas = newAllLiveData;
                                  final List<LocationState> theData =
                                          newAllLiveData.getTheData();
                                  final int modelDataSize = theData.size();
                                  MainScrollState scrollTo = newAllLiveData.getScrollTo();
                                  // A ScrollTo request is carried out only when its position is
                                  // not larger than the data size, and the view model is then told
                                  // the scroll was done.
                                  if (scrollTo instanceof MainScrollState.ScrollTo) {
                                      int scroll_to = ((MainScrollState.ScrollTo) scrollTo).getPosition();
                                      if (modelDataSize >= scroll_to) {
                                          mainForecastsRecyclerview.smoothScrollToPosition(scroll_to);
                                          mainViewModel.setViewScrolled(true);
                                      }
                                  }
                                  // Keeps the selected page inside the new data; for example, with
                                  // 2 entries a selected page 4 becomes 1.
                                  if (selectedForecast >= modelDataSize) {
                                      selectedForecast = modelDataSize - 1;
                                  }
                                  // The per-page day list is rebuilt against the new data before
                                  // the forecasts are built, because n_2.a reads both together.
                                  selectedDaysOfForecasts = n_2.b(
                                              selectedDaysOfForecasts,
                                              newAllLiveData.getTheData());

                                  List<ForecastViewModel> forecasts =
                                          n_2.a(selectedDaysOfForecasts,
                                                                               newAllLiveData.getTheData());
                                  forecastAdapter.a(forecasts);
                                  // Two or more entries show the more-locations hint; a single
                                  // entry shows the default hint.
                                  if (modelDataSize >= 2) {
                                      drawerFavouriteLocationText.setText(R.string.drawer_message_moreLocations);
                                  } else {
                                      drawerFavouriteLocationText.setText(R.string.drawer_message_default_hint);
                                  }
                                  List<bbc.mobile.weather.f0.e_2> getFromMain = bbc.mobile.weather.f0.f_2.a(newAllLiveData.getTheData());
                                  // The drawer list is built from the same data as the pages, and
                                  // the current-location header is bound separately from entry 0
                                  // just below.
                                  drawerAdapter.a(getFromMain);
                                  //set up drawer current location
                                  drawer_bindCurrentLocation(i_2.a(theData, 0),
                                                             UI_Drawer_CurrentLocationLayout);
                                  //end drawer current location
                                  //begin Ambience
                                  weatherTypes =
                                          new d_2(
                                          bbc.mobile.weather.h0.d.e_2
                                                                                       .a(newAllLiveData
                                                                                                           .getTheData()));
                                  // The ambience starts from the selected page and its selected
                                  // day without blur; the weather types used here were rebuilt
                                  // from this emission just above.
                                  final bbc.mobile.weather.h0.d.a initAmbienceDays =
                                          new bbc.mobile.weather.h0.d.a(
                                          weatherTypes,
                                          VMHelper.createForecastDaySet(selectedForecast,
                                                                            selectedDaysOfForecasts),
                                                                        false
                                  );
                                  // No previous state is passed, so the changer takes this
                                  // emission as a fresh starting point.
                                  if (ambienceChanger != null) {
                                      /* old [selected forecast][day] : not needed at this point */
                                      ambienceChanger.a(null, initAmbienceDays);
                                  }
                                  // Each widget entry keeps its page index, so gaps stay: if only
                                  // entries 0 and 2 have a forecast state, the list holds indices
                                  // 0 and 2.
                                  ArrayList<c_2> widgetForecasts = new ArrayList<>();
                                  for (int i = 0; i < modelDataSize; i++) {
                                      bbc.mobile.weather.model.c.h.d_2 forecastState = n_2.c(newAllLiveData.getTheData().get(i));
                                      if (forecastState != null) {
                                          c_2 forecast = new c_2(i, forecastState);
                                          widgetForecasts.add(forecast);
                                      }
                                  }
                                  if (!widgetForecasts.isEmpty()) {
                                      // An empty list is never sent, so the last pushed widget
                                      // data remains when no entry has a forecast state.
                                      widgetNotifyObservable.a(widgetForecasts);
                                  }
                              }

                          }
                         );
    }

    /**
     * With no bundle all fields keep their initial values; with a bundle, each missing key takes
     * the default given here, and a missing day list becomes [0] again.
     */
    private void restoreSavedInstanceStateValues(Bundle bundle) {
        if (null == bundle) return;

        userHasSelectedGooglePlayLocationServices_SettingsRequested = bundle.getBoolean(
                USER_HAS_SELECTED_GOOGLE_PLAY_LOCATION_SERVICES_KEY,
                false);
        theDanceHasBeenDoneDuringStartup = bundle.getBoolean(
                THE_DANCE_HAS_BEEN_DONE_DURING_STARTUP_KEY,
                false);
        permissionsAutoRequestedThisStartup =
                bundle.getBoolean(PERMISSIONS_AUTO_REQUESTED_THIS_STARTUP_KEY,
                                                                              false);
        lastAmbienceResourceId = bundle.getInt(LAST_AMBIENCE_RESOURCE_ID_KEY, 0);
        //handling the day in the forecast you are viewing when the activity is recreated
        ArrayList<Integer> daysForecastsn =
                bundle.getIntegerArrayList(SELECTED_DAYS_OF_FORECASTS_KEY);
        selectedDaysOfForecasts = null == daysForecastsn ?
                new ArrayList<>(Collections.singletonList(0)) : daysForecastsn;
        selectedForecast = bundle.getInt(SELECTED_FORECAST_KEY, 0);
        isThisNewActivityInstance = bundle.getBoolean(NEW_ACTIVITY_INSTANCE_KEY,
                                                                     true);
    }

    /**
     * The options menu is always shown; which items are visible is decided later in
     * onPrepareOptionsMenu.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity, menu);
        return true;
    }

    /**
     * Takes the root view's hierarchy apart, cancels any pending location requests so no callback
     * reaches a destroyed activity, and releases the app-status dialog helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.root_view));

        stopLocationUpdates();
        forecastPagesScrollListener = null;
        if (null != appStatusDialogCreator) {
            appStatusDialogCreator.b();
        }
        appStatusDialogCreator = null;
    }

    /**
     * Drawer positions are shifted by one onto pages: drawer entry 0 opens page 1 and the header's
     * -1 opens page 0. The scroll runs after 50 ms and checks again that the activity and list
     * still exist.
     */
    @Override
    public void onDrawerItemClicked(int position) {
        if(null == mainForecastsRecyclerview) return;
        if (isFinishing()) return;

        mainForecastsRecyclerview.postDelayed(() -> {
            if (isFinishing()) return;
            if (mainForecastsRecyclerview == null) return;
                closeDrawer();

            // drawer positions are one behind the forecast pages
            mainForecastsRecyclerview.smoothScrollToPosition(position + 1);
        }, 50);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Menu toggles the toolbar overflow; back closes the drawer when it counts as open and
        // otherwise runs the normal back handling. Both cases consume the event.
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_MENU:
                if (toolbar.isOverflowMenuShowing()) {
                    toolbar.hideOverflowMenu();
                } else {
                    toolbar.showOverflowMenu();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    onBackPressed();
                }
                return true;
        }

        return super.onKeyUp( keyCode, event );
    }

    /**
     * The page index arrives under a long string key with -1 as default. The extra is removed once
     * read so the same intent cannot trigger it again; onResume, which follows, does the scroll.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        final int _forecastClickedFromWidget = intent.getIntExtra("Open app from 4x1 widget at specific forecast position MainActivity targeting intent", -1);

        if(_forecastClickedFromWidget != -1){
            isNewIntent = true;
            p.a.a.c("on new intent: forecastClickedFromWidget %s", _forecastClickedFromWidget);
            forecastClickedFromWidget = _forecastClickedFromWidget;
            intent.removeExtra("Open app from 4x1 widget at specific forecast position MainActivity targeting intent");
        }
        super.onNewIntent(intent);
    }

    /**
     * The drag-drop manager is called before the activity pauses, and only when the drawer was set
     * up.
     */
    @Override
    protected void onPause() {
        if (recyclerViewDragDropManager != null)
        {
            recyclerViewDragDropManager.a();
        }
        super.onPause();
    }

    /**
     * Each known item returns true after its action. The two debug favourite items are consumed
     * with no action, and the cache item calls i0.m_2.a with the application context.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                return true;
            case R.id.action_search:
                startSearchActivity();
                return true;
            case R.id.action_location:
                actionShowCurrentLocation();
                return true;
            case R.id.action_share:
                actionShare();
                return true;
            case R.id.action_other_apps:
                actionOtherApps();
                return true;
            case R.id.action_settings:
                startSettingsActivityForResult();
                return true;
            case R.id.action_feedback:
                startHelpActivity();
                return true;
            case R.id.action_uk_weather_warnings:
                startUkWeatherWarningsWebBrowserIntent();
                return true;
            case R.id.action_uk_flood_warnings:
                startUkFloodWarningsWebBrowserIntent();
                return true;
            case R.id.action_debug_activity:
                startActivity(new Intent(this, LogDebugActivity.class));
                return true;
            case R.id.action_debug_add_fake_favorites:
            case R.id.action_debug_select_fav_state:
                return true;
            case R.id.action_debug_delete_cache:
                bbc.mobile.weather.i0.m_2.a(getApplicationContext(), true);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each step returns early when data is missing. Every early return except the missing newDatas
     * case shows the failed-to-share toast. The chain goes from the selected page's state to its
     * forecast state, then to the selected day index and to that day's forecast.
     */
    private void actionShare()
    {
        NewViewModelDatas datas = mainViewModel.getNewAllLiveData().a();
        if (datas == null) {
            p.a.a.b("nothing to share");
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);

            return;
        }
        if(newDatas == null){
            p.a.a.b("newDatas was null, nothing to share.");
            return;
        }
        LocationState locationState =
                i_2.a(newDatas.getTheData(),
                                                          selectedForecast);
        if(locationState == null){
            p.a.a.b("Location state for selected forecast: [%s] was null, nothing to share.", selectedForecast);
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        bbc.mobile.weather.model.c.h.d_2 forecastTypedState = n_2.c(locationState);
        if(null == forecastTypedState){
            p.a.a.b("Forecast for state for selected forecast: [%s] was null, nothing to share.", selectedForecast);
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        Integer selectedDay = i_2.a(
                selectedDaysOfForecasts,
                selectedForecast);
        if (selectedDay == null) {
            p.a.a.b(
                    "Selected days and forecasts error. Day [%s] not found for forecast [%s].",
                    selectedDaysOfForecasts, selectedForecast);
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        bbc.mobile.weather.model.c.h.f_2 forecastOfDay =
                i_2.a(
                        forecastTypedState.b(),
                        selectedDay);
        if(forecastOfDay == null){
            p.a.a.b(
                    "Day's Forecast for selected day: [%s] was null, nothing to share.", selectedDaysOfForecasts);
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        // Hyphens and whitespace in the day text become underscores; for example "a-b c" becomes
        // "a_b_c", and the result goes into the file name.
        String day = forecastOfDay.b().a().c();
        // Remove hyphens and whitespace from the day, replacing with underscores:
        day = day.replaceAll("[-\\s]", "_");

        String locationName = forecastTypedState.c().b();

        // The screenshot comes from the drawing cache of the window's root view, which is turned
        // on only while the image is written and turned off again right after.
        View v = MainActivity.this.findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bm = v.getDrawingCache();

        String filename = String.format("Acme_Weather_%s_%s.png", day, locationName);
        File bitmapFile = new File(getFilesDir(), filename);
        boolean bitmapSaved;
        // The inner and outer catches both clear bitmapSaved, so an error opening the file or
        // writing it means the share carries text only; the buffer is 0x10000, or 65536, bytes.
        try (FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile)) {
            try (BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 0x10000)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 50 here.
                bm.compress(Bitmap.CompressFormat.PNG, 50, buffer);
                bitmapSaved = true;
            }
            catch (Exception e) {
                p.a.a.b(e, "Error with BufferedOutputStream in share task.");
                bitmapSaved = false;
            }
        }
        catch (Exception e) {
            p.a.a.b(e, "Error with FileOutputStream in share task.");
            bitmapSaved = false;
        }
        v.setDrawingCacheEnabled(false);

        String shareText = w.a(forecastTypedState,
                                                                              selectedDay,
                                                                              s.h(this));

        String title = "Acme Weather forecast for "+locationName;
        // The multiple-send action is used even when no image is attached, and the title and
        // subject are both built from the location name.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.putExtra(Intent.EXTRA_TITLE, title);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, shareText);

        // the screenshot is only attached when it was written completely
        if (bitmapSaved) {
            // The URI is created through FileProvider with an authority that must match the app's
            // declared provider, and the read-grant flag lets the receiving app open the file in
            // getFilesDir.
            Uri fileUri = FileProvider.a(this /* Context */,
                                               "bbc.mobile.weather.fileprovider",
                                     bitmapFile);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/png");
            ArrayList<Uri> uriArray = new ArrayList<>(Collections.singletonList(fileUri));
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray);
        }
        // The chooser is only started when some activity can take the intent; otherwise the
        // failed-to-share toast appears.
        if (share.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(share, "Share forecast"), SHARE_REQUEST);
        } else {
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Uses the b() value of the same installer- and manufacturer-based e0.a.a object that the exit
     * dialog uses, and opens it only when k_2.a(intent) is true, else showing the no-browser
     * toast.
     */
    private void actionOtherApps() {
        String installerpackage =
                getPackageManager().getInstallerPackageName(getPackageName());
        String manufacturer = Build.MANUFACTURER;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bbc.mobile.weather.i0.e0.a.a(installerpackage,
                                                                              manufacturer)
                         .b()));
        if (k_2.a(intent)) {
            startActivity(intent);
        } else {
            bbc.mobile.weather.d0.c_2.a()
                                       .a(this,
                                                    R.string.error_no_web_browser,
                                        Toast.LENGTH_LONG,
                                        Gravity.CENTER);
        }
    }

    private void actionShowCurrentLocation()
    {
        // Page 0 always holds the current location, so this action jumps there.
        mainForecastsRecyclerview.smoothScrollToPosition(0);
    }

    /**
     * The selected page goes out under the same key that onActivityResult reads back; a returned
     * -1 refreshes everything and any other value refreshes that page.
     */
    private void startSettingsActivityForResult()
    {
        Intent intent = new Intent(getApplicationContext(),
                                                         SettingsActivity.class);
        intent.putExtra("SettingsActivityResult_parcelName", selectedForecast);
        startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    private void startHelpActivity()
    {
        Intent intent = new Intent(getApplicationContext(),
                                   HelpAndFeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the system location source settings; the new-task flag starts it in its own task, and
     * no result is expected.
     */
    @Override
    public void goToAndroidLocationSourceSettings()
    {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callGPSSettingIntent);
    }




    /* * Menu * */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide location option when viewing current location
        final MenuItem item = menu.findItem(R.id.action_location);
        // changedForecast calls invalidateOptionsMenu, so this visibility is recomputed each time
        // the page changes.
        if (item != null) {
            item.setVisible(selectedForecast != 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only code 5011 is handled. The permission state is read again through o_2.d and t.a rather
     * than from grantResults. On a grant the list returns to page 0 and a user-level location
     * request starts; on a denial PermissionsUtil decides between TempDenied and PermDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 5011)
        {
            permissionsAutoRequestedThisStartup = false; // otherwise on permissions results, we don't bother asking again automatically
            boolean permissionGranted =
                    o_2.d(this);

            if (!t.a(this)) {
                mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.PermDenied(false));
                return;
            }
            // The scroll is queued with a 200 ms delay, while requestLocation starts at once, so
            // the request's states are posted while the list is still moving to page 0.
            if(permissionGranted){
                scrollToCurrentLocation();
                requestLocation(true);
            } else {
                p.a.a.b("denied. Let's find out if its a permament");
                PermissionsUtil.checkPermission(this,
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                new PermissionAskListener() {
                                                    @Override
                                                    public void permissionPreviouslyDenied()
                                                    {
                                                        p.a.a.b("permissionListener: permissionPreviouslyDenied it's not permanent.");
                                                        mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.TempDenied(false));
                                                    }

                                                    @Override
                                                    public void permissionDisabled()
                                                    {
                                                        p.a.a.b("permissionListener: permissionDisabled");
                                                        mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.PermDenied(false));

                                                    }

                                                    @Override
                                                    public void permissionNotAskedBefore()
                                                    {
                                                        p.a.a.b("permissionListener: permissionNotAskedBefore");
                                                        mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.TempDenied(false));
                                                    }

                                                    // A granted answer at this point only reaches the
                                                    // log call; no location request is started from this
                                                    // callback.
                                                    @Override
                                                    public void permissionGranted() {
                                                        p.a.a.b("permissionListener: permissionGranted");
                                                    }
                                                }
                                              );
            }
        } else
            {
                p.a.a.b("onRequestPermissionsResult with unknown request code: %s", requestCode);
            }
    }

    /**
     * Scrolls to the forecast opened from the widget or, on a cold start, to the default position,
     * then refreshes the selected forecast if it is old.
     */
    @Override
    protected void onResume() {
        // The scroll logic runs for a new widget intent or when no activity result has arrived
        // yet. A widget target scrolls after 150 ms and is then cleared; otherwise a fresh
        // instance scrolls once to page 1 after 50 ms. The staleness check for the selected page
        // runs on every resume.
        super.onResume();
        if (isNewIntent || !isFromActivityResult) {

            if(isNewIntent) isNewIntent = false;

            if(forecastClickedFromWidget != -1 && mainForecastsRecyclerview != null) {
                mainForecastsRecyclerview.postDelayed(() -> {
                    if (!isFinishing() && mainForecastsRecyclerview != null) {
                        mainForecastsRecyclerview.smoothScrollToPosition(forecastClickedFromWidget);
                    }
                    forecastClickedFromWidget = -1;
                }, 150);
            } else if (forecastClickedFromWidget == -1 && mainForecastsRecyclerview != null) {
                mainForecastsRecyclerview.postDelayed(() -> {
                    if (isFinishing()) return;
                    if (mainForecastsRecyclerview != null && forecastClickedFromWidget == -1 && isThisNewActivityInstance && !isColdStartDefaultPositionScrolled) {
                        mainForecastsRecyclerview.smoothScrollToPosition(APP_COLD_START_DEFAULT_LOCATION_POS);
                        isColdStartDefaultPositionScrolled = true;
                    }
                }, 50);
            }
        }

        checkUpdateOldForecastAt(selectedForecast);
    }

    /**
     * Refreshes a page whose forecast is older than p_2.a milliseconds: the age is the current
     * time minus forecastState.a(). Page 0 goes through theDance(false) via refreshForecast, and
     * any other page goes to the view model with the Stay scroll state.
     */
    private void checkUpdateOldForecastAt(int position) {
        if(newDatas == null)return;
        LocationState locationState =
                i_2.a(newDatas.getTheData(),
                                                  position);
        if(locationState == null)return;
        bbc.mobile.weather.model.c.h.d_2 forecastState = n_2.c(locationState);
        if (forecastState == null) return;
        if(System.currentTimeMillis() - forecastState.a() > p_2.a){
            p.a.a.c("refreshing old forecast for position: %s", position);
            refreshForecast(false, position, MainScrollState.Stay.INSTANCE);
        }
    }

    /**
     * onActivityResult runs before onResume, so setting isFromActivityResult here makes that
     * resume skip the cold-start and widget scroll unless a new intent also arrived.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        p.a.a.a(".onActivityResult requestCode = %s, resultCode = %s", Integer.valueOf(requestCode),
                        Integer.valueOf(resultCode));
        isFromActivityResult = true;
        switch (requestCode) {
            // A settings result of RESULT_OK refreshes either the returned page or, when -1 comes
            // back, everything through refreshAllForecasts; a non-OK result refreshes nothing.
            case SETTINGS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    p.a.a.b("Settings activity result was ok.");
                    // Get-data from settings activity result

                    int selectedPosition = data.getIntExtra("SettingsActivityResult_parcelName", -1);
                    if (selectedPosition != -1)
                    {
                        // Refresh selected selected location
                        refreshForecast(false, selectedPosition, MainScrollState.Stay.INSTANCE);
                    } else
                    {
                        // refresh all locations
                        refreshAllForecasts();
                    }
                } else
                    {
                    p.a.a.b("Settings activity result was not ok.");
                }
                break;
            // A search result with no location parcel is reported instead of being added; a valid
            // one goes to the view model through processNewLocation.
            case SEARCH_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    bbc.mobile.weather.model.c.g_2  presentedLocation =
                            data.getParcelableExtra("SearchActivityResult_parcelName");
                    if(presentedLocation == null){
                        p.a.a.b("Search activity result was null. Not expected!");
                        Analytics.c("Search activity result was null. Not expected!");
                    } else {
                        processNewLocation(presentedLocation);
                    }
                }
                break;
            case SHARE_REQUEST:
                break;
            // The flag is set before theDance runs, so after a declined settings dialog the
            // automatic retry right here already takes the LocationManager path; an accepted
            // dialog retries through the fused provider.
            case 5012: // location settings resolution
                if (resultCode == RESULT_OK) {
                    p.a.a.b("location settings ok");
                } else {
                    p.a.a.b("location settings not ok");
                    mainViewModel.setActivityLocationState(new LocationPermissionAndSettingModel.SettingsRequestDenial(false));
                    userHasSelectedGooglePlayLocationServices_SettingsRequested= false;
                }
                theDance(false);
                break;
            default:
                p.a.a.a("Unknown request code received: %s resultCode: %s", Integer.valueOf(requestCode), resultCode);
                break;
        }
    }

    /**
     * Closes the drawer and scrolls to page 0 after 200 ms, checking again that the activity is
     * not finishing and the list still exists.
     */
    private void scrollToCurrentLocation() {
        if(null == mainForecastsRecyclerview) return;
        if (isFinishing()) return;
        mainForecastsRecyclerview.postDelayed(
                () -> {
                    if (isFinishing()) return;
                    if (mainForecastsRecyclerview == null) return;
                    closeDrawer();
                    mainForecastsRecyclerview.smoothScrollToPosition(0);
                }, 200);
    }

    private void refreshAllForecasts() {
        // Only runs an automatic location pass; nothing here refreshes the other pages.
        theDance(false);
    }

    /**
     * Position 0 is the current-location page and needs a new fix, so it goes through theDance;
     * any other position refreshes that favourite in the view model with the given scroll state.
     */
    @Override
    public void refreshForecast(boolean requestedByUser, int locationPosition, MainScrollState mainScrollState)
    {
        if (locationPosition == 0) {
            theDance(requestedByUser);
        }
        else {
            mainViewModel.refreshFavorite(locationPosition, mainScrollState);
        }
    }

    @Override
    public void permissionsCheckOrSettings() {
        // When t.a(this) is false this opens the app's own settings screen; when o_2.d(this) is
        // true it runs a user-level location pass; otherwise it opens the system location
        // settings.
        if (!t.a(this)) {
            startSettingsActivityForResult();
            return;
        }

        if (o_2.d(this)) {
            theDance(true);
        }
        else {
            goToAndroidLocationSourceSettings();
        }
    }

    private void processNewLocation(bbc.mobile.weather.model.c.g_2 location) {
        mainViewModel.searchLocationReceived(location);
    }

    /**
     * The browser is launched before the analytics event is sent, so the event is only recorded
     * when startActivity returns normally.
     */
    private void startUkWeatherWarningsWebBrowserIntent() {
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://weather.example/warnings/weather"));
        startActivity(browserIntent);
        analyticsService.a(
                        new bbc.mobile.weather.y.g.b_2.c_2(
                                                        "weather.weatherwarnings.link"));
    }

    private void startUkFloodWarningsWebBrowserIntent() {
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://weather.example/warnings/floods"));
        startActivity(browserIntent);
        analyticsService.a(
                        new bbc.mobile.weather.y.g.b_2.c_2(
                                                        "weather.floodwarnings.link"));
    }

    /**
     * A move is allowed only when both the source and the target position would be allowed to be
     * removed, so fixed entries can neither move nor be displaced.
     */
    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        return
                canRemoveItem(fromPosition) && canRemoveItem(toPosition);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        return mainViewModel.moveItem(fromPosition, toPosition);
    }


    @Override
    public boolean canRemoveItem(int position) {
        return mainViewModel.canRemoveItem(position);
    }


    @Override
    public boolean removeItem(int position) {
        // Returns false without asking the view model until start() has created the forecast
        // adapter.
        return (forecastAdapter != null) && mainViewModel.removeItem(position);
    }


    /**
     * The log prefix and the old ambience state are built before the selection changes. Traced: on
     * page 2 showing day 0, changedDay(2, 3) sets entry 2 to 3 and animates from page 2 day 0 to
     * page 2 day 3. The call assumes the day list already has an entry for this page.
     */
    @Override
    public void changedDay(int forecast, int day)
    {
        String oldTextLog = "Blur: - unblur- : View is displaying forecast:  " + selectedForecast + " day: " +
                selectedDaysOfForecasts.get(selectedForecast) +
                " going to: ";
        final bbc.mobile.weather.h0.d.a oldStateNewDay =
                new bbc.mobile.weather.h0.d.a(
                weatherTypes,
                VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), false
        );
        selectedForecast = forecast;
        selectedDaysOfForecasts.set(selectedForecast, day);
        final bbc.mobile.weather.h0.d.a newStateNewDay =
                new bbc.mobile.weather.h0.d.a(
                weatherTypes,
                VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), false
        );
        if (ambienceChanger != null) {
            ambienceChanger.a(oldStateNewDay, newStateNewDay);
        }
        /* debug */
        p.a.a.a(oldTextLog + selectedForecast +" day: " +
                selectedDaysOfForecasts.get(selectedForecast), new Object[0]);
    }


    /**
     * Checks whether the newly shown page is stale, sends a page-view event when the page has a
     * location id, updates the menu, then animates the ambience from the old page and day to the
     * new page and its stored day.
     */
    @Override
    public void changedForecast(int forecast)
    {
        checkUpdateOldForecastAt(forecast);

        String locationId = n_2.a((newDatas != null) ? newDatas.getTheData() : null, forecast);
        p.a.a.a("Changed forecast, new forecast locationIdIfExists: %s", locationId);
        if (null != locationId) {
            analyticsService.a(
                            new bbc.mobile.weather.y.g.b_2.c_2(
                                                            "weather." + locationId.toLowerCase(Locale.UK) + ".page"));
        }
        final String oldTextLog = "Blah - unblur- : View is displaying forecast:  " + selectedForecast +
                " day: " + selectedDaysOfForecasts.get(selectedForecast) +
                    " going to forecast: " + forecast +
                    selectedDaysOfForecasts.get(forecast);
        final bbc.mobile.weather.h0.d.a oldState = new bbc.mobile.weather.h0.d.a(
                weatherTypes,
                VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), false);
        selectedForecast = forecast;
        invalidateOptionsMenu();
        /* DEBUG */p.a.a.d(oldTextLog);
        final bbc.mobile.weather.h0.d.a newState = new bbc.mobile.weather.h0.d.a(
                weatherTypes,
                VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), false);
        if (ambienceChanger != null)
        {
            ambienceChanger.a(oldState, newState);
        }
    }

    /**
     * Repeats the current page and day with the blur flag false; moreThan50Scrolled below sends
     * the same state with blur true, so scrolling past half a page and back toggles only the blur.
     */
    @Override
    public void lessThan50Scrolled()
    {
        String oldTextLog =
                "Blah - unblur- : View is displaying forecast:  " + selectedForecast +
                " day: " + selectedDaysOfForecasts.get(selectedForecast);
        p.a.a.d(oldTextLog);
        final bbc.mobile.weather.h0.d.a
                currentTransitionDifferences = new bbc.mobile.weather.h0.d.a(
                weatherTypes
                , VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), false);
        if (ambienceChanger != null) {
            ambienceChanger.a(currentTransitionDifferences);
        }
    }

    /**
     * Same current state as lessThan50Scrolled except for the blur flag, which is true here.
     */
    @Override
    public void moreThan50Scrolled()
    {
        String oldTextLog =
                "Blah - blur- : View is displaying forecast:  " + selectedForecast +
                " day: " + selectedDaysOfForecasts.get(selectedForecast);
        p.a.a.d(oldTextLog);


        final bbc.mobile.weather.h0.d.a
                currentTransitionDifferences = new bbc.mobile.weather.h0.d.a(
                weatherTypes
                , VMHelper.createForecastDaySet(selectedForecast, selectedDaysOfForecasts), true);
        if (ambienceChanger != null)
        {
            ambienceChanger.a(currentTransitionDifferences);
        }
    }

    /**
     * The search result returns under code 1001 and is handled by the SEARCH_ACTIVITY_REQUEST_CODE
     * case.
     */
    @Override
    public void startSearchActivity() {
        Intent intent = new Intent(getApplicationContext(),
                                                         SearchActivity.class);
        startActivityForResult(intent, SEARCH_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The base implementation is not called, so memory-trim signals are ignored by this activity.
     */
    @Override
    public void onTrimMemory(int level) {
    }

    /**
     * The ambience sizes are stored by orientation, not by axis: in portrait a 1080x1920 view
     * stores 1080 as shortest and 1920 as longest, and in landscape a 1920x1080 view stores the
     * same two values. NEW_ACTIVITY_INSTANCE_KEY is always written as false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (null != ambienceImageView){
            outState.putInt(AMBIENCE_SHORTEST_DIMEN, k_2.a() == k_2.d_2.PORTRAIT ?
                    ambienceImageView.getWidth() : ambienceImageView.getHeight());
            outState.putInt(AMBIENCE_LONGEST_DIMEN, k_2.a() == k_2.d_2.PORTRAIT ?
                    ambienceImageView.getHeight() : ambienceImageView.getWidth());
        }
        outState.putBoolean(USER_HAS_SELECTED_GOOGLE_PLAY_LOCATION_SERVICES_KEY,
                            userHasSelectedGooglePlayLocationServices_SettingsRequested);
        outState.putBoolean(PERMISSIONS_AUTO_REQUESTED_THIS_STARTUP_KEY,
                            permissionsAutoRequestedThisStartup);
        outState.putBoolean(THE_DANCE_HAS_BEEN_DONE_DURING_STARTUP_KEY,
                            theDanceHasBeenDoneDuringStartup);
        outState.putIntegerArrayList(SELECTED_DAYS_OF_FORECASTS_KEY,
                                     this.selectedDaysOfForecasts);
        outState.putInt(SELECTED_FORECAST_KEY,
                        this.selectedForecast);
        outState.putInt(LAST_AMBIENCE_RESOURCE_ID_KEY, lastAmbienceResourceId);

        outState.putBoolean(NEW_ACTIVITY_INSTANCE_KEY, false);
    }

    /**
     * Calls i0.b_2.a() each time the activity stops, after the base stop handling.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        bbc.mobile.weather.i0.b_2.a();
    }

    /**
     * The warnings object travels as an intent extra under "warnings"; the result code it uses has
     * no handler case in onActivityResult.
     */
    @Override
    public void startWarningsActivity(bbc.mobile.weather.model.c.i.d_2 warnings) {
        Intent warningsIntent = new Intent(this, WarningsActivity.class);
        warningsIntent.putExtra("warnings", warnings);
        startActivityForResult(warningsIntent, WARNINGS_REQUEST);
    }

    /**
     * Declared as compile-time constants, as required for their use as case labels in
     * onActivityResult.
     */
    private static final int SETTINGS_ACTIVITY_REQUEST_CODE = 40404;
    private static final int SEARCH_ACTIVITY_REQUEST_CODE = 1001;
}
