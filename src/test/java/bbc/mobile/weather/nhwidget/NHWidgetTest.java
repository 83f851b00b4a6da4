/*
 * Drives the home-screen widget providers under Robolectric the way a launcher does, and checks
 * the text and views they draw against forecasts read straight from the local feed server. setUp
 * binds the spice services, grants the location permissions, turns the current location on,
 * enables GPS and saves Manchester as the persisted place after slot 0. Each test adds widgets
 * through addWidget and then polls, idling the main looper and feeding a near-London fix, until
 * the widgets show the expected place. RefreshTask, RecentLocationsUtil and the EventBus outlive
 * each test, so setUp and stopTasks both reset them.
 */
package bbc.mobile.weather.nhwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SeekBarPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.event.WidgetClickEvent;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.service.SpiceServicesOnHost;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.task.Task;
import bbc.mobile.weather.ui.MainActivity;
import bbc.mobile.weather.ui.SettingsActivity;
import bbc.mobile.weather.util.RecentLocationsUtil;
import de.greenrobot.event.EventBus;

/**
 * The home-screen widgets as a launcher hosts them: added through the widget manager and sized
 * through their options; their refresh loads the forecasts from the feed server
 * (`java stubs/FeedServer.java 8089`) for the device's location (near London) and the saved
 * location (Manchester).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NHWidgetTest {
    /**
     * Base of the feed server's v3 paths; the port comes from -Dfeeds.port and defaults to 8089,
     * so fetchForecast("2643743") reads /v3/feeds/en/2643743/location-weather.json on that port.
     */
    private static final String FEEDS = "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/v3/";
    private Application mApp;
    private AppWidgetManager mManager;
    private ShadowAppWidgetManager mShadowManager;
    private LocationManager mLocationManager;
    /**
     * The fix fed to the GPS provider while the tests wait; setUp sets it to 51.51, -0.13, which
     * the tests expect to resolve to London.
     */
    private final Location mNearLondon = new Location(LocationManager.GPS_PROVIDER);

    @Before
    public void setUp() throws Exception {
        // Cleared first so that this test does not begin with the refresh task still waiting on an
        // earlier test's location timeout check.
        clearPendingLocationRequest();
        mApp = RuntimeEnvironment.getApplication();
        // Bound before any widget exists; stopTasks stops these services again through
        // Task.shouldStop, so the next test binds its own.
        SpiceServicesOnHost.bind(mApp);
        mManager = AppWidgetManager.getInstance(mApp);
        mShadowManager = shadowOf(mManager);
        // Permission, the PrefsAllowAutoLocation setting and an enabled GPS provider are all set
        // up here, and the fix itself comes later from simulateLocation.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("PrefsAllowAutoLocation", true).commit();
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mNearLondon.setLatitude(51.51);
        mNearLondon.setLongitude(-0.13);
        // Manchester (2643123) becomes the one saved recent place, and App's cached list is
        // cleared so that the list is read back from RecentLocationsUtil.
        RecentLocations saved = new RecentLocations();
        saved.add(new CachedRecentLocation("2643123", "Manchester", "Greater Manchester", "GB"));
        RecentLocationsUtil.getInstance().setRecentLocations(saved);
        App.setRecentLocations(null);
        // Slot 0 is a placeholder built from key 0 and Manchester is added after it, so Manchester
        // sits at position 1; the next-arrow test waits on position 1 and expects a tap to report
        // position 1.
        LinkedHashMap<Integer, PersistedRecentLocation> persisted = new LinkedHashMap<>();
        persisted.put(0, new PersistedRecentLocation(0));
        RecentLocationsUtil.getInstance().setPersistedRecentLocations(persisted, RecentLocationsUtil.Synchronous.YES);
        RecentLocationsUtil.getInstance().addPersistedRecentLocation(
                new PersistedRecentLocation(null, null, "Manchester", "Greater Manchester", "GB", "2643123"));
    }

    /**
     * A new app process: no location request is left waiting for its timeout check (Robolectric drops
     * the main looper's queue between tests, so that check of an earlier test never runs).
     */
    public static void clearPendingLocationRequest() throws Exception {
        // The flag is private to LocationTask, so it is reached by reflection and set on
        // RefreshTask's singleton; Field.set succeeds only because that object is a LocationTask.
        java.lang.reflect.Field waiting = LocationTask.class.getDeclaredField("mWaitingForLocationRequestTimeoutCheck");
        waiting.setAccessible(true);
        waiting.set(RefreshTask.getInstance(), false);
    }

    @After
    public void stopTasks() throws Exception {
        // Cleared after the test as well, because the main looper's queue is dropped between tests
        // and the timeout check would otherwise never run.
        clearPendingLocationRequest();
        // the launcher was not started here: nothing is left for a later launch to open
        EventBus.getDefault().removeStickyEvent(WidgetClickEvent.class);
        // Puts the persisted places back to the lone slot-0 entry and empties the recent places,
        // so no later test starts with Manchester saved.
        LinkedHashMap<Integer, PersistedRecentLocation> persisted = new LinkedHashMap<>();
        persisted.put(0, new PersistedRecentLocation(0));
        RecentLocationsUtil.getInstance().setPersistedRecentLocations(persisted, RecentLocationsUtil.Synchronous.YES);
        RecentLocationsUtil.getInstance().setRecentLocations(new RecentLocations());
        // Task.shouldStop is private and is invoked by reflection on the refresh task, which stops
        // the spice services that setUp bound.
        java.lang.reflect.Method stop = Task.class.getDeclaredMethod("shouldStop");
        stop.setAccessible(true);
        stop.invoke(RefreshTask.getInstance());
    }

    /**
     * Fetches the forecast document for a geo id over plain HTTP and parses it with Gson into the
     * app's Forecast model, so the assertions compare widget text with the feed's current values
     * rather than fixed numbers.
     */
    private static Forecast fetchForecast(String geoId) throws Exception {
        URL url = new URL(FEEDS + "feeds/en/" + geoId + "/location-weather.json");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Forecast.class);
        }
    }

    /** Adds a widget and gives it a size (in dp), as a launcher does when it binds and lays it out. */
    private int addWidget(Class<? extends AppWidgetProvider> provider, int widthDp, int heightDp) throws InterruptedException {
        // createWidget draws the loading layout first; the twenty looper passes that follow, about
        // one second with their 50 ms sleeps, let the spice service bindings finish before the
        // size arrives.
        int id = mShadowManager.createWidget(provider, R.layout.view_widget_nh_loading);
        runMainLooper(20);
        Bundle options = new Bundle();
        // Only the maximum width and height are given; the tests use 110 by 40 for the 2x1
        // provider, 250 by 40 for the 4x1, and 250 by 110 for the 4x2 and the resizable one.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
        // The options are stored in the manager and also handed to the provider's onReceive as
        // ACTION_APPWIDGET_OPTIONS_CHANGED, the broadcast that carries a new size.
        mManager.updateAppWidgetOptions(id, options);
        mShadowManager.getAppWidgetProviderFor(id).onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        return id;
    }

    /** The main looper between broadcasts: the spice services' bindings complete there. */
    private void runMainLooper(int times) throws InterruptedException {
        // Each pass drains the main looper and then sleeps 50 ms so that work finishing on other
        // threads can post back; `times` passes take at least `times` × 50 ms.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Reads a TextView from the widget's rendered remote views; returns null when the layout drawn
     * for the widget has no view with that id.
     */
    private String text(int widgetId, int viewId) {
        TextView view = mShadowManager.getViewFor(widgetId).findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    /**
     * A single idle after the click runs whatever the click posted to the main looper before the
     * caller asserts.
     */
    private void click(int widgetId, int viewId) {
        mShadowManager.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the device's location fixes) until the widgets show the place. */
    private void waitUntilShown(String place, int... widgetIds) throws InterruptedException {
        // True only when every given widget shows the place; a widget whose layout has no
        // widget_location view counts as not shown.
        BooleanSupplier shown = () -> {
            for (int id : widgetIds) {
                if (!place.equals(text(id, R.id.widget_location))) return false;
            }
            return true;
        };
        // At most 300 passes of at least 50 ms, about fifteen seconds; on timeout it returns
        // quietly and the caller's assertions fail. The fix is fed on every pass because the
        // location request can come on any of them.
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(mLocationManager).simulateLocation(mNearLondon);
            Thread.sleep(50);
        }
    }

    @Test
    public void eachSizeShowsTheForecastOfTheCurrentLocation() throws Exception {
        // added while the device looks for its location; the first fix then brings the forecast
        int small = addWidget(NHWidget_2x1.class, 110, 40);
        int medium = addWidget(NHWidget_4x1.class, 250, 40);
        int large = addWidget(NHWidget_4x2.class, 250, 110);
        int resizable = addWidget(NHWidget.class, 250, 110);
        // The four widgets were added before any fix existed, so this wait covers both finding the
        // location and loading London's forecast.
        waitUntilShown("London", small, medium, large, resizable);

        // 2643743 is the id whose forecast the widgets showing London must match.
        Forecast london = fetchForecast("2643743");
        // Report 0 of day 0 is the set of current values that every size must show.
        Forecast.Forecasts.Detailed.Report now = london.atDay(0).getDetailed(0);
        for (int id : new int[]{small, medium, large, resizable}) {
            assertEquals("London", text(id, R.id.widget_location));
            assertEquals(now.getTemperature(), text(id, R.id.widget_temperature));
            assertEquals(now.getPrecipitationProbability(), text(id, R.id.widget_chance_of_rain));
        }
        // The small widget is checked only for its layout root and its three shared texts; the
        // weather description is checked on the medium widget alone.
        assertNotNull(mShadowManager.getViewFor(small).findViewById(R.id.widget_layout));
        assertEquals(now.getWeatherTypeText(), text(medium, R.id.widget_weather_description));
        // The large and resizable widgets both show a fifth slot, widget_nh_temp_5, which must
        // match report index 4 of day 0.
        assertEquals(london.atDay(0).getDetailed(4).getTemperature(), text(large, R.id.widget_nh_temp_5));
        assertEquals(london.atDay(0).getDetailed(4).getTemperature(), text(resizable, R.id.widget_nh_temp_5));
    }

    @Test
    public void nextLocationRefreshAndTapWork() throws Exception {
        int id = addWidget(NHWidget_4x1.class, 250, 40);
        waitUntilShown("London", id);
        // Waits until Manchester, persisted at position 1, has a forecast, so the next arrow has
        // something to draw; the wait is up to 300 passes of 50 ms.
        for (int i = 0; i < 300 && !RecentLocationsUtil.getInstance().getPersistedRecentLocation(1).isForecastAvailable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The right-panel arrow moves the widget from position 0 (London) to position 1
        // (Manchester).
        click(id, R.id.widget_next_right_panel);
        assertEquals("Manchester", text(id, R.id.widget_location));
        assertEquals(fetchForecast("2643123").atDay(0).getDetailed(0).getTemperature(), text(id, R.id.widget_temperature));

        // refresh on demand: the spinner shows while the widget syncs
        click(id, R.id.widget_refresh);
        // Only the spinner's visibility is checked right after the click; the test does not wait
        // for the refresh to end.
        assertEquals(View.VISIBLE, mShadowManager.getViewFor(id).findViewById(R.id.widget_progress_bar).getVisibility());

        // a tap opens the launcher at the place shown
        click(id, R.id.main_widget);
        // The tap must start MainActivity and leave a sticky WidgetClickEvent holding position 1,
        // the place the widget showed; stopTasks removes that event.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, EventBus.getDefault().getStickyEvent(WidgetClickEvent.class).getPosition());
    }

    @Test
    public void transparencySettingAppliesToTheBackground() throws Exception {
        // The slider value is saved before the widget is added, so the widget's first draw already
        // uses it; a value of 100 is expected to give a background alpha of 155.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt("PrefsWidgetTransparencySlider", 100).commit();
        int id = addWidget(NHWidget_4x2.class, 250, 110);
        waitUntilShown("London", id);

        // The background must be a ColorDrawable, or the cast throws.
        View background = mShadowManager.getViewFor(id).findViewById(R.id.main_layout);
        assertEquals(155, ((ColorDrawable) background.getBackground()).getAlpha());
    }

    @Test
    public void aUnitOrTransparencyChangeInSettingsRedrawsEveryPlacedWidget() throws Exception {
        int[] widgets = {addWidget(NHWidget_2x1.class, 110, 40), addWidget(NHWidget_4x1.class, 250, 40),
                addWidget(NHWidget_4x2.class, 250, 110), addWidget(NHWidget.class, 250, 110)};
        waitUntilShown("London", widgets);
        // they redraw from the forecast saved with their place, once the device's location has come
        for (int i = 0; i < 300 && !RecentLocationsUtil.getInstance().getPersistedRecentLocation(0).isForecastAvailable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(mLocationManager).simulateLocation(mNearLondon);
            Thread.sleep(50);
        }
        Forecast.Forecasts.Detailed.Report now = fetchForecast("2643743").atDay(0).getDetailed(0);
        // Keeps the text the report gives before the unit changes; the same report object is asked
        // again after the change.
        String celsius = now.getTemperature();

        // The settings screen is built and its preferences are changed through their preference
        // objects; the single idle then runs whatever those changes post to the main looper before
        // the checks.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        ((ListPreference) fragment.findPreference("PrefsTemperatureUnits")).setValue("F");
        ((SeekBarPreference) fragment.findPreference("PrefsWidgetTransparencySlider")).setValue(100);
        shadowOf(Looper.getMainLooper()).idle();

        // The same report must now give different text, so the unit setting is read when the text
        // is produced, and every widget must show that Fahrenheit text along with the alpha of
        // 155.
        assertNotEquals(celsius, now.getTemperature());
        for (int id : widgets) {
            assertEquals(now.getTemperature(), text(id, R.id.widget_temperature));
            View background = mShadowManager.getViewFor(id).findViewById(R.id.main_layout);
            assertEquals(155, ((ColorDrawable) background.getBackground()).getAlpha());
        }
    }
}
