/*
 * Runs a full refresh through RefreshTask and the spice services on the host, then listens on the
 * default EventBus for what the screens would receive. Each test binds the services and prepares
 * either a saved location or a simulated GPS fix. It then registers this object, starts a forced
 * refresh, and idles the main looper in steps until the awaited events arrive. The handlers only
 * record events; the assertions run after the wait loop. After each test the object unregisters,
 * and the shared RefreshTask singleton is stopped.
 */
package bbc.mobile.weather.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.service.SpiceServicesOnHost;
import bbc.mobile.weather.util.RecentLocationsUtil;


import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A refresh through the spice services against the local feed server (127.0.0.1:8089, or
 * -Dfeeds.port): config, then the saved locations, then each one's forecast and local warnings,
 * posted on the event bus as the screens and widgets receive them.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshPipelineTest {

    /**
     * Forecast event for position 1, where the single saved location sits.
     */
    private ForecastResultEvent mForecastResult;
    /**
     * Any other position's event that carries a forecast; in the current-location test this is
     * position 0.
     */
    private ForecastResultEvent mCurrentLocationResult;
    private WarningsEvent mWarningsResult;

    /**
     * EventBus calls this on the main thread, so events are delivered only while the looper is
     * idled in the wait loops.
     */
    public void onEventMainThread(ForecastResultEvent event) {
        if (event.getPosition() == 1) {
            mForecastResult = event;
        } else if (event.getForecast() != null) {
            mCurrentLocationResult = event;
        }
    }

    public void onEventMainThread(WarningsEvent event) {
        if (event.getPosition() == 1) {
            mWarningsResult = event;
        }
    }

    @After
    public void stop() {
        // Unregistering keeps a later test's events from reaching this instance, and stopping the
        // singleton task ends its spice services before the next test binds new ones.
        EventBus.getDefault().unregister(this);
        RefreshTask.getInstance().shouldStop();
    }

    private static void startWithFeedServer() {
        SpiceServicesOnHost.bind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRefreshLoadsTheForecastAndWarningsOfASavedLocation() throws Exception {
        startWithFeedServer();
        RecentLocations saved = new RecentLocations();
        // The one saved place ends up at position 1, the position the handlers record.
        saved.add(new CachedRecentLocation("2643123", "Manchester", "Greater Manchester", "GB"));
        RecentLocationsUtil.getInstance().setRecentLocations(saved);
        // Clearing App's cached list makes the refresh read the locations just saved.
        App.setRecentLocations(null);
        // Registered before the refresh starts, so no early event is missed.
        EventBus.getDefault().register(this);

        RefreshTask.getInstance().refresh(LocationTask.RefreshType.FORCE_REFRESH);
        // Waits at most 200 rounds of looper idling plus a 50 ms sleep, about 10 s of sleeping,
        // until both results arrive. On timeout a field stays null, and the assertions below fail.
        for (int i = 0; i < 200 && (mForecastResult == null || mWarningsResult == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The config the refresh loaded from the feed server must be the one now held, version 1.
        assertEquals(1, App.getConfig().getConfigVersion());
        assertEquals(ForecastResultEvent.Type.READY, mForecastResult.getType());
        assertEquals("Manchester", mForecastResult.getForecast().getLocationName());
        assertEquals(WarningsEvent.Type.Ready, mWarningsResult.getType());
        assertTrue(mWarningsResult.getWarnings().warningsIssued());
    }

    @Test
    public void theCurrentLocationIsLookedUpAndItsForecastLoaded() throws Exception {
        startWithFeedServer();
        // The permission, the auto-location preference and an enabled GPS provider are all in
        // place before the refresh asks for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean("PrefsAllowAutoLocation", true).commit();
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location nearLondon = new Location(LocationManager.GPS_PROVIDER);
        nearLondon.setLatitude(51.51);
        nearLondon.setLongitude(-0.13);
        EventBus.getDefault().register(this);

        RefreshTask.getInstance().refresh(LocationTask.RefreshType.FORCE_REFRESH);
        for (int i = 0; i < 200 && mCurrentLocationResult == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The fix is sent again on every round, so it is delivered whenever the location
            // listener is registered during the refresh.
            shadowOf(locationManager).simulateLocation(nearLondon);
            Thread.sleep(50);
        }

        // A current-location result is reported at position 0.
        assertEquals(0, mCurrentLocationResult.getPosition());
        assertEquals("London", mCurrentLocationResult.getForecast().getLocationName());
        // The looked-up place becomes the first recent location, with the id the forecast feed
        // answers as London.
        assertEquals("2643743", App.getRecentLocations().at(0).getCacheKey());
    }
}
