/*
 * Runs the launcher activity under Robolectric against the local feed server and checks what the
 * user sees and what the activity starts: the current-location page, chosen places and their
 * order, sharing, the UK warnings screen, deep links, NFC pushes and the rate prompt. Each test
 * starts from startWithFeedServer, or from a helper built on it, which pauses frame drawing and
 * binds the spice services. The tests then poll with runUntil, which moves the main looper's clock
 * 50 ms at a time. App, RefreshTask and the preference singletons outlive each activity, so
 * stopTasks stops the services and clears any pending location request after every test.
 */
package bbc.mobile.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.nhwidget.NHWidgetTest;
import bbc.mobile.weather.nhwidget.NHWidget_4x1;
import bbc.mobile.weather.service.SpiceServicesOnHost;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.AppRater;
import bbc.mobile.weather.util.WidgetPreferencesUtil;

/**
 * The launcher (App + ui.MainActivity) against the local feed server (127.0.0.1:8089, or
 * -Dfeeds.port).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Port from -Dfeeds.port, defaulting to 8089.
     */
    static final String CONFIG_BASE_URL =
            "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/v3/feeds/app/";

    /**
     * App as the host created it, with the host's help that Robolectric needs: the spice services
     * created and bound as the device would (it creates no service on bind), and frames drawn only
     * as the clock moves (runUntil). The app's config URL setting (bbc.weather.configBaseUrl, set by
     * the build) names the feed server.
     */
    static Application startWithFeedServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        // the saved locations are read again from this test's (empty) preferences
        App.setRecentLocations(null);
        // Bound after the saved locations are cleared and before any activity is built;
        // stopSpiceServices in stopTasks undoes the binding.
        SpiceServicesOnHost.bind(app);
        return app;
    }

    /**
     * The config loaded from the feed server by the program's refresh, as the launcher has it before
     * the user opens another screen.
     */
    static Application startWithConfig() throws Exception {
        Application app = startWithFeedServer();
        // Forces a refresh, then waits up to 300 steps of 50 ms for App's config to report version
        // 1; runUntil does not fail on timeout, so the caller would be left with the earlier
        // config.
        RefreshTask.getInstance().refresh(bbc.mobile.weather.task.LocationTask.RefreshType.FORCE_REFRESH);
        runUntil(() -> App.getConfig().getConfigVersion() == 1, () -> { });
        return app;
    }

    /** Stops the tasks' spice services (Task.shouldStop), so each test binds its own. */
    static void stopSpiceServices() throws Exception {
        // Task.shouldStop is private, so it is invoked by reflection on RefreshTask's singleton;
        // invoke succeeds only because that object is a Task.
        java.lang.reflect.Method stop = bbc.mobile.weather.task.Task.class.getDeclaredMethod("shouldStop");
        stop.setAccessible(true);
        stop.invoke(RefreshTask.getInstance());
    }

    /**
     * Depth-first search of the view tree in which a view that is not VISIBLE hides its whole
     * subtree; a TextView matches when its text contains the given text, so "London" also matches
     * "London Bridge".
     */
    static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Moves the looper's clock 50 ms, runs eachTime, and sleeps 50 ms of real time for background
     * work. It stops early once done holds, or else after 300 passes, at least fifteen seconds,
     * and it never fails, so the caller's next assertion reports a timeout.
     */
    static void runUntil(BooleanSupplier done, Runnable eachTime) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            eachTime.run();
            Thread.sleep(50);
        }
    }

    @After
    public void stopTasks() throws Exception {
        // Runs after every test because the tasks and their location flag are singletons that
        // outlive the activity.
        MainActivityTest.stopSpiceServices();
        NHWidgetTest.clearPendingLocationRequest();
    }

    @Test
    public void theLauncherShowsTheForecastOfTheCurrentLocation() throws Exception {
        Application app = startWithFeedServer();
        // The helper grants the permissions, turns the setting on and enables GPS; the fix it
        // returns is fed on every runUntil pass until the page names London.
        Location nearLondon = nearLondonWithCurrentLocationOn(app);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        runUntil(() -> showsText(screen, "London"), () -> shadowOf(locationManager).simulateLocation(nearLondon));

        assertTrue(showsText(screen, "London"));
        // Position 0 of the recent places holds the current location, resolved here to cache key
        // 2643743.
        assertEquals("2643743", App.getRecentLocations().at(0).getCacheKey());
    }

    /** The device near London, with the location permission granted and the current location turned on. */
    private static Location nearLondonWithCurrentLocationOn(Application app) {
        // Grants both location permissions, turns on PrefsAllowAutoLocation and enables GPS, then
        // returns a fix at 51.51, -0.13 for the caller to feed with simulateLocation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PrefsAllowAutoLocation", true).commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location nearLondon = new Location(LocationManager.GPS_PROVIDER);
        nearLondon.setLatitude(51.51);
        nearLondon.setLongitude(-0.13);
        return nearLondon;
    }

    @Test
    public void aRefusedLocationPermissionTurnsTheCurrentLocationOff() throws Exception {
        Application app = startWithFeedServer();
        // The setting is on and GPS is enabled, but no permission is granted, so setting up the
        // activity must lead it to request the permission.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PrefsAllowAutoLocation", true).commit();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the launcher asks for the permission; the user refuses
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered directly with request code 1. Afterwards the saved setting must
        // read false even though the lookup defaults to true, which proves that the key was
        // written.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PrefsAllowAutoLocation", true));
    }

    /**
     * Static and overwritten by each startWithoutCurrentLocation call, so a test can drive the
     * lifecycle of the launcher it started, as the share test does.
     */
    private static ActivityController<MainActivity> launcher;

    /** The launcher with no current location, once the config feed and the saved places have loaded. */
    private static MainActivity startWithoutCurrentLocation() throws Exception {
        Application app = startWithFeedServer();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled so that no fix can arrive; the wait then ends once config
        // version 1 and the saved places are both loaded.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> App.getConfig().getConfigVersion() == 1 && App.areRecentLocationsAvailable(), () -> { });
        return launcher.get();
    }

    private static void chooseInSearch(MainActivity activity, String id, String name, String container) {
        // Opens search from the menu, checks that SearchActivity was started for a result, and
        // answers with RESULT_OK and the place's locationId, name, container and country code GB
        // as extras.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("locationId", id)
                .putExtra("name", name).putExtra("container", container).putExtra("countryCode", "GB"));
    }

    @Test
    public void placesChosenInSearchBecomePagesThatTheDrawerReordersAndRemoves() throws Exception {
        MainActivity activity = startWithoutCurrentLocation();
        View screen = activity.getWindow().getDecorView();
        // a cancelled search adds nothing
        shadowOf(activity).clickMenuItem(R.id.action_search);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        // One entry exists before any place is chosen, and the cancelled search leaves the count
        // at one.
        assertEquals(1, App.getRecentLocations().getCachedRecentLocationsCount());

        chooseInSearch(activity, "2643123", "Manchester", "Greater Manchester");
        chooseInSearch(activity, "2650225", "Edinburgh", "City of Edinburgh");
        // Each accepted result adds one entry: 1 + 2 = 3.
        assertEquals(3, App.getRecentLocations().getCachedRecentLocationsCount());
        runUntil(() -> showsText(screen, "Edinburgh") && showsText(screen, "Manchester"), () -> { });
        assertTrue(showsText(screen, "Manchester"));

        // Moving position 1 (Manchester) to 2 swaps the two places, so Edinburgh (2650225) is now
        // at 1.
        assertTrue(activity.attemptToMoveItem(1, 2));
        assertEquals("2650225", App.getRecentLocations().at(1).getCacheKey());
        // Removing position 2, which now holds Manchester, leaves two entries with Edinburgh still
        // at position 1.
        assertTrue(activity.attemptToRemoveItem(2));
        assertEquals(2, App.getRecentLocations().getCachedRecentLocationsCount());
        assertEquals("2650225", App.getRecentLocations().at(1).getCacheKey());
    }

    @Test
    public void aWidgetKeepsItsPlaceWhenAnEarlierPlaceIsRemoved() throws Exception {
        Application app = startWithFeedServer();
        Location nearLondon = nearLondonWithCurrentLocationOn(app);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        runUntil(() -> showsText(screen, "London"), () -> shadowOf(locationManager).simulateLocation(nearLondon));
        // After these two searches the places are London at 0, Manchester at 1 and Edinburgh at 2.
        chooseInSearch(activity, "2643123", "Manchester", "Greater Manchester");
        chooseInSearch(activity, "2650225", "Edinburgh", "City of Edinburgh");

        // the widget's arrow moves it on to Edinburgh
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates and sizes the widget inline, in the same steps NHWidgetTest.addWidget takes.
        int widget = widgets.createWidget(NHWidget_4x1.class, R.layout.view_widget_nh_loading);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 40);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widget, size);
        widgets.getAppWidgetProviderFor(widget).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        // On every 20th pass (i % 20 == 19, so passes 19, 39 and so on) the next arrow is clicked
        // when it is shown, stepping 0 → 1 → 2 until Edinburgh appears; the clock, the fix and the
        // sleep run on every pass.
        for (int i = 0; i < 300 && !showsText(widgets.getViewFor(widget), "Edinburgh"); i++) {
            View next = widgets.getViewFor(widget).findViewById(R.id.widget_next_right_panel);
            if (i % 20 == 19 && next != null) next.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            shadowOf(locationManager).simulateLocation(nearLondon);
            Thread.sleep(50);
        }
        // Position 2 is Edinburgh's.
        assertEquals(2, WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widget));

        // Removing Manchester at 1 moves Edinburgh to 1, and the widget's stored position must
        // follow from 2 to 1 so that the widget still shows the same place.
        assertTrue(activity.attemptToRemoveItem(1));
        assertEquals(1, WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widget));
    }

    @Test
    public void aForecastIsSharedAsAnImageAndText() throws Exception {
        MainActivity activity = startWithoutCurrentLocation();
        // nothing to share before a forecast is shown
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // With no place shown yet, share reports failure with this toast.
        assertEquals(activity.getString(R.string.error_failed_to_share), ShadowToast.getTextOfLatestToast());

        chooseInSearch(activity, "2643123", "Manchester", "Greater Manchester");
        View screen = activity.getWindow().getDecorView();
        runUntil(() -> showsText(screen, "Manchester"), () -> { });
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share is not started at once, so the test waits until an activity is started for a
        // result.
        runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, () -> { });

        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The image stream must be served through the app's file provider authority.
        assertEquals("bbc.mobile.weather.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Manchester"));

        // a rotation while the share is prepared (one screen goes, a new one comes): the new one hands it on
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // launcher is the controller stored by startWithoutCurrentLocation, so the first activity
        // goes through pause, stop and destroy; the check then reads the rotated activity's
        // started intents, not the first one's.
        launcher.pause().stop().destroy();
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> shadowOf(rotated).peekNextStartedActivityForResult() != null, () -> { });
        assertEquals(Intent.ACTION_SEND, shadowOf(rotated).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theUkWarningsEntryOpensTheUkWarnings() throws Exception {
        MainActivity activity = startWithoutCurrentLocation();

        shadowOf(activity).clickMenuItem(R.id.action_uk_warnings);
        // The warnings screen is not started at once, so the test waits for it.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, () -> { });

        Intent warnings = shadowOf(activity).getNextStartedActivity();
        assertEquals(UkWarningsActivity.class.getName(), warnings.getComponent().getClassName());
        // The intent must carry a UkWarnings object as the serializable extra ukWarnings.
        assertTrue(warnings.getSerializableExtra("ukWarnings") instanceof UkWarnings);
    }

    @Test
    public void aSuspendedAppRefusesSearches() throws Exception {
        MainActivity activity = startWithoutCurrentLocation();
        // Replaces the loaded config with one whose status.appStatus is suspended; Gson's
        // fromJson(String) reads leniently, which is why the unquoted keys and single quotes
        // parse.
        App.setConfig(new Gson().fromJson("{status: {appStatus: 'suspended'}}", Config.class));

        shadowOf(activity).clickMenuItem(R.id.action_search);

        // The refusal shows as a toast, and the null result shows that no search screen was
        // started.
        assertEquals(activity.getString(R.string.toast_search_temporarily_disabled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void offlineTheLauncherSaysSoInsteadOfSearching() throws Exception {
        MainActivity activity = startWithoutCurrentLocation();
        // clearAllNetworks leaves the connectivity manager with no network, which is the offline
        // case the launcher must report.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();

        shadowOf(activity).clickMenuItem(R.id.action_search);

        assertEquals(activity.getString(R.string.error_no_connection_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aDeepLinkOpensThePlaceItNames() throws Exception {
        startWithFeedServer();
        // The path names postcode M1 and the tomorrow page; the assertions below expect it to open
        // 2643123, Manchester.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.weather-site.example/weather/M1/tomorrow"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // an id that is no number or postcode falls back to the home page
        assertEquals("home", activity.processLocationIdUrlSegment("not-a-place"));

        // A position greater than 0 means the linked place was added after the first entry.
        runUntil(() -> App.getRecentLocations().getPosition("2643123") > 0, () -> { });
        View screen = activity.getWindow().getDecorView();
        runUntil(() -> showsText(screen, "Manchester"), () -> { });
        assertTrue(showsText(screen, "Manchester"));
    }

    @Test
    public void anNfcPushStartsTheLauncherAtThePlaceItCarries() throws Exception {
        startWithFeedServer();
        // The record's payload is the id, name, container and country code joined by "::", sent
        // under the app's MIME type.
        NdefMessage pushed = new NdefMessage(new NdefRecord[]{NdefRecord.createMime("application/vnd.bbc.mobile.weather",
                "2643123::Manchester::Greater Manchester::GB".getBytes())});
        Intent nfc = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/vnd.bbc.mobile.weather")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{pushed});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, nfc).setup().get();

        // The pushed place must already be at position 1 once the activity is set up, before any
        // waiting.
        assertEquals(1, App.getRecentLocations().getPosition("2643123"));
        View screen = activity.getWindow().getDecorView();
        runUntil(() -> showsText(screen, "Manchester"), () -> { });
        assertTrue(showsText(screen, "Manchester"));
    }

    @Test
    public void theRatePromptAppearsOnTheLaunchItsRulesCount() throws Exception {
        Application app = startWithFeedServer();
        // first launch: counted, no prompt
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // One full create-to-destroy cycle raises the launch counter from 0 to 1.
        assertEquals(1, AppRater.getCounter(app));
        assertFalse(rateDialogShown(app));

        // Backdates the first-launch timestamp by APP_RATER_DAYS_UNTIL_PROMPT days, each day being
        // 1000 × 60 × 60 × 24 ms.
        AppRater.setTimestamp(app, System.currentTimeMillis() - 1000L * 60 * 60 * 24 * Constants.APP_RATER_DAYS_UNTIL_PROMPT);
        // Raises the counter to APP_RATER_LAUNCHES_UNTIL_PROMPT - 1, so that the next launch
        // reaches the limit; with a limit of 5, for example, the counter goes from 1 to 4.
        for (long i = AppRater.getCounter(app); i < Constants.APP_RATER_LAUNCHES_UNTIL_PROMPT - 1; i++) {
            AppRater.incrementCounter(app);
        }
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(rateDialogShown(app));
        // leaving the screen closes the prompt, so no later test meets it
        launch.pause().stop().destroy();
    }

    /**
     * Matches only a showing AlertDialog whose title equals app_rater_title; dialogs of other
     * types or with other titles are skipped.
     */
    private static boolean rateDialogShown(Application app) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing() && app.getString(R.string.app_rater_title)
                    .equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) return true;
        }
        return false;
    }
}
