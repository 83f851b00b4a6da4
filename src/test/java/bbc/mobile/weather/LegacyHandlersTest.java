/*
 * Robolectric tests that drive the oldest generation's screens, widgets, remote-views responder
 * and DashClock extension end to end against a feed server. setUp points the config URL preference
 * at the server, grants location permissions and enables GPS; tearDown empties App's static
 * fields. The helpers move time forward: settle runs started services and main-looper tasks one at
 * a time, runUntil idles the looper in 20 ms frames while background threads work, and
 * runServicesUntil combines the two. The shadow search manager parses a real searchable XML, so
 * the search box gets suggestions.
 */
package bbc.mobile.weather;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.WeatherDaySummary;
import bbc.mobile.weather.utils.WeatherFeedHandler;
import bbc.mobile.weather.warnings.UkWarningsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest generation's handlers against the feed server (stubs/FeedServer.java on 8089, or
 * -Dfeeds.port), which the config URL setting points at. The test plays the device: it gives the
 * location fix, delivers the broadcasts and runs the services that they start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyHandlersTest.SystemSearchManager.class)
public class LegacyHandlersTest {

    private static final String LONDON = "2643743";
    /**
     * Resolved once when the class loads, so the feeds.port property must be set on the JVM before
     * then; otherwise port 8089 is used.
     */
    private static final String FEEDS = "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/legacy/feeds/app/";
    /**
     * Action of the broadcast that a new location fix sends; settle counts these broadcasts to
     * report how many fixes went out.
     */
    private static final String LOCATION_CHANGED = "bbc.mobile.weather.littlefluffylocationlibrary.LOCATION_CHANGED";
    private Application app;
    private LocationManager locationManager;

    /** The system's search manager reads an activity's searchable meta-data (Robolectric's reads none). */
    @Implements(SearchManager.class)
    public static class SystemSearchManager extends ShadowSearchManager {
        @Implementation
        @Override
        protected SearchableInfo getSearchableInfo(ComponentName activity) {
            Context context = RuntimeEnvironment.getApplication();
            try {
                // getActivityMetaData is a hidden static method of SearchableInfo, reached by
                // reflection; it builds the searchable info from the given XML parser for the
                // activity.
                Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
                parse.setAccessible(true);
                // Every activity gets the same searchable_legacy XML, whichever component is asked
                // about; the receiver is null because the method is static.
                return (SearchableInfo) parse.invoke(null, context, context.getResources().getXml(R.xml.searchable_legacy), activity);
            } catch (ReflectiveOperationException e) {
                // A missing or changed hidden method fails the test here instead of returning a
                // null SearchableInfo.
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PrefsConfigBaseUrl", FEEDS).commit();
        // Permissions are granted up front, so location requests from the handlers are not
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A new process for the next test: the oldest generation's statics start empty. */
    @After
    public void tearDown() {
        // Robolectric runs all tests in one JVM, so without these resets App's statics would carry
        // the previous test's config, fix, activity and places into the next test.
        App.mConfig = null;
        App.mConfigStatus = null;
        App.mGpsLocation = null;
        App.mMainActivity = null;
        // Cleared rather than set to null: the collection object stays and only its entries go.
        App.mLocations.clear();
        App.mSupportsLocationServices = false;
    }

    /** The device's fix near London. */
    private void locationFix() {
        // These coordinates fall in central London, and the widget tests expect the handlers to
        // show London for this fix.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.51);
        fix.setLongitude(-0.13);
        shadowOf(locationManager).simulateLocation(fix);
    }

    /**
     * Runs the main looper's tasks and the services that they start, one at a time, until nothing is
     * left; returns how many location fixes were broadcast, or fails if it does not settle.
     */
    private int settle() {
        // 500 steps bound the loop, and each step handles one started service or one main-looper
        // task, so a path that keeps posting work fails instead of hanging.
        for (int step = 0; step < 500; step++) {
            // Services come first: a started service may post looper tasks or start more services,
            // and broadcasts are counted only once both are exhausted.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // The service is handled synchronously on the test thread by calling
                // onHandleIntent directly, not on an IntentService worker thread.
                new WeatherIntentService().onHandleIntent(service);
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                int fixes = 0;
                // getBroadcastIntents keeps every broadcast sent since the test began, so the
                // count covers the whole test, not just this call.
                for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                    fixes += LOCATION_CHANGED.equals(broadcast.getAction()) ? 1 : 0;
                }
                return fixes;
            }
        }
        throw new AssertionError("the location path did not settle");
    }

    /** Runs the main looper, frame by frame, while the search filters on its own thread. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing looper time by 20 ms and sleeping 20 ms of real time
        // (about 4 s of each), so filter threads can finish. On timeout it returns quietly and
        // leaves the caller's assertion to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void oldestMainScreenListsPlacesForATypedName() throws InterruptedException {
        Cursor place = firstSuggestionFor("Lon");
        // The first suggestion for "Lon" is expected to be London, with its containing area in the
        // second text column.
        assertEquals("London", place.getString(place.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Greater London", place.getString(place.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
    }

    @Test
    public void oldestSearchSaysSoWhenTheConfigTurnsSearchesOff() throws Exception {
        // Saved so that the finally block can put bbc.weather.configBaseUrl back after the server
        // started here is destroyed.
        String configBaseUrl = System.getProperty("bbc.weather.configBaseUrl");
        // The lambda replaces the true flag with false in the data it is given, so the config from
        // this server turns location search off.
        Process feeds = bbc.mobile.weather.ui.SignInTest.startFeedServer(
                data -> data.replace("\"allowLocationSearch\": true", "\"allowLocationSearch\": false"));
        try {
            // The base URL changes from the v3 path to the legacy path on the newly started
            // server.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PrefsConfigBaseUrl",
                    System.getProperty("bbc.weather.configBaseUrl").replace("/v3/", "/legacy/")).commit();
            Cursor message = firstSuggestionFor("Lon");
            // With search turned off, the first suggestion row carries the searchDisabledHeadline
            // string instead of a place.
            assertEquals(app.getString(R.string.searchDisabledHeadline),
                    message.getString(message.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        } finally {
            // The server process is destroyed and the property restored even when an assertion
            // fails, so later tests reach the default server again.
            feeds.destroy();
            System.setProperty("bbc.weather.configBaseUrl", configBaseUrl);
        }
    }

    /** Types into the oldest main screen's search box, which opens with no saved place. */
    private Cursor firstSuggestionFor(String typed) throws InterruptedException {
        ShadowChoreographer.setPaused(true); // frames as the clock moves: the screen's spinners never stop
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // the window manager shows the window (a hidden search view asks for no suggestions)
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        // no saved place yet: the screen opens with its search box
        final AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.abs__search_src_text);
        runUntil(() -> search.getWindowVisibility() == View.VISIBLE);

        search.setText(typed);
        // Filter results reach the adapter through the main looper after the filter thread
        // finishes, so this loops until the adapter has at least one row.
        runUntil(() -> search.getAdapter().getCount() > 0);
        // A cursor adapter's item is its cursor moved to that row, so the caller reads the first
        // suggestion's columns straight from it.
        return (Cursor) search.getAdapter().getItem(0);
    }

    /** Runs the main looper, and the services that it starts, until done. */
    private void runServicesUntil(BooleanSupplier done) throws InterruptedException {
        runUntil(() -> {
            // Starts at most one queued service per round and then checks done, so a service
            // started by another service runs in a later round.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                new WeatherIntentService().onHandleIntent(service);
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Opens the oldest main screen on London, as a tapped suggestion does (SearchProvider's data:
     * id::name::container), running the services that it starts until the forecast is shown.
     */
    private MainActivity oldestMainScreenOnLondon() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LONDON + "::London::Greater London"))).setup().get();
        // Done when the current location view exists and its forecast description is non-empty,
        // which means the feed's forecast has been bound.
        runServicesUntil(() -> activity.getCurrentLocationView() != null
                && !activity.getCurrentLocationView().getForecastDescription().isEmpty());
        // a frame draws the action bar's menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void oldestMainScreenSharesTheForecastWithItsPicture() throws Exception {
        MainActivity activity = oldestMainScreenOnLondon();

        // The started activity's EXTRA_INTENT holds the actual ACTION_SEND intent, which is why
        // the test unwraps it below.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The share activity starts only after some looper frames, so the test waits for the start
        // to be recorded.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" in London: "));
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The read-grant flag lets the receiving app open the content URI; without it the picture
        // could not be read outside this app.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider must report OpenableColumns.SIZE for the URI, and a positive size shows the
        // picture was actually written.
        try (Cursor file = app.getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void ukWarningsPageShowsWhenTheFeedWasLastUpdated() throws Exception {
        MainActivity activity = oldestMainScreenOnLondon();

        shadowOf(activity).clickMenuItem(R.id.menu_show_weather_warnings);
        runServicesUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric records started activities but does not launch them, so the page is built
        // here from the recorded intent.
        UkWarningsActivity page = Robolectric.buildActivity(UkWarningsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.ukWarningsWebView)).getLastLoadDataWithBaseURL().data;
        // Today's date in UK time, with the day unpadded and the full month name; the page must
        // show it followed by a two-digit hour and minute.
        String today = ZonedDateTime.now(ZoneId.of("Europe/London")).format(DateTimeFormatter.ofPattern("d MMMM", Locale.UK));
        // (?s) lets the dots span line breaks in the page, and the trailing < requires the time to
        // end right before a tag.
        assertTrue(html, html.matches("(?s).*Last updated " + today + " at \\d\\d:\\d\\d<.*"));
    }

    @Test
    public void dayListWidgetShowsTheDaysOfTheCurrentLocation() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a widget of the day-list provider and calls the provider's onUpdate
        // for it.
        int widgetId = widgets.createWidget(Widget_daylist.class, R.layout.widget_daylist);
        locationFix();

        // Exactly one location broadcast is expected from the single simulated fix.
        assertEquals(1, settle());
        View shown = widgets.getViewFor(widgetId);
        assertEquals("London", ((TextView) shown.findViewById(R.id.widget_daylist_location)).getText().toString());
        assertEquals(4, ((ViewGroup) shown.findViewById(R.id.widget_daylist_days)).getChildCount());
    }

    @Test
    public void remoteViewsRequestIsAnsweredWithTheDayList() {
        // The request names the location, a protocol version, the action to reply with and how
        // many days to draw; the receiver is called directly instead of through a broadcast.
        new RemoteViewsBroadcastReceiver().onReceive(app, new Intent().putExtra("locationID", LONDON)
                .putExtra("protocolVersion", 1).putExtra("responseIntentAction", "test.REMOTE_VIEWS").putExtra("daysQty", 3));
        settle();

        // Keeps the last broadcast with the reply action, in case more than one was sent.
        Intent response = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("test.REMOTE_VIEWS".equals(broadcast.getAction())) {
                response = broadcast;
            }
        }
        assertNotNull(response);
        assertEquals(LONDON, response.getStringExtra("locationID"));
        // The RemoteViews are applied to a fresh FrameLayout parent, so the test can inspect the
        // inflated views as a host would.
        RemoteViews views = response.getParcelableExtra("remoteViews");
        View shown = views.apply(app, new FrameLayout(app));
        assertEquals("London", ((TextView) shown.findViewById(R.id.widget_daylist_location)).getText().toString());
        // daysQty 3 gives three day rows, one fewer than the four of the placed widget.
        assertEquals(3, ((ViewGroup) shown.findViewById(R.id.widget_daylist_days)).getChildCount());
    }

    @Test
    public void dashClockShowsTheCurrentLocationsWeather() throws Exception {
        // create() runs onCreate without binding the service, so the host connection is never made
        // and has to be injected below.
        WeatherDashClockExtension extension = Robolectric.buildService(WeatherDashClockExtension.class).create().get();
        final List<ExtensionData> published = new ArrayList<ExtensionData>();
        // DashClock, the host, hands the extension its end of the connection
        Field host = DashClockExtension.class.getDeclaredField("mHost");
        host.setAccessible(true);
        host.set(extension, Proxy.newProxyInstance(IExtensionHost.class.getClassLoader(), new Class<?>[]{IExtensionHost.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("publishUpdate")) {
                        published.add((ExtensionData) args[0]);
                    }
                    return null;
                }));
        // onInitialize's argument is isReconnect, so false starts the extension as a first
        // connection; the initial update comes before any location fix exists.
        extension.onInitialize(false);
        extension.onUpdateData(DashClockExtension.UPDATE_REASON_INITIAL);
        locationFix();
        settle();

        // Only the last publish is checked, because earlier ones can come before the fix's weather
        // arrived.
        ExtensionData data = published.get(published.size() - 1);
        LocationWeather weather = WeatherFeedHandler.getWeatherFeedHandler().getLocationWeather(LONDON);
        WeatherDaySummary today = weather.getFirstWeatherForecast().getWeatherDay();
        // Shows the minimum at night and the maximum by day, in degrees Celsius; the same status
        // also ends the expanded title.
        String status = weather.getIsNight() ? "Min " + today.getMinTemp() + "\u00B0C" : "Max " + today.getMaxTemp() + "\u00B0C";
        assertTrue(data.visible());
        assertEquals(status, data.status());
        assertEquals(today.getWeatherDescription() + ", " + status, data.expandedTitle());
        assertTrue(data.expandedBody().startsWith("Wind " + today.getWindSpeed() + " mph " + today.getWindDirection()));
        assertTrue(data.expandedBody().endsWith("\nTomorrow: " + weather.getWeatherForecast(1).getWeatherDay().getWeatherDescription()));
    }
}
