package bbc.mobile.weather;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.WeatherDaySummary;
import bbc.mobile.weather.utils.WeatherFeedHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest generation's handlers against the feed server (stubs/FeedServer.java on 8089), which
 * the config URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyHandlersTest {

    private static final String LONDON = "2643743";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.context = app;
        App.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        App.prefs.edit().putString("PrefsConfigBaseUrl", "http://127.0.0.1:8089/legacy/feeds/app/").commit();
        tearDown(); // other tests may leave these statics set; the config is then fetched from the feed server
    }

    @After
    public void tearDown() {
        App.mConfig = null;
        App.mConfigStatus = null;
        App.mGpsLocation = null;
    }

    @Test
    public void searchProviderSuggestsPlacesForATypedName() {
        SearchProvider provider = org.robolectric.Robolectric.buildContentProvider(SearchProvider.class).create().get();
        Cursor cursor = provider.query(Uri.parse("content://" + SearchProvider.AUTHORITY + "/search_suggest_query/Lon"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("London", cursor.getString(1));
        assertEquals("Greater London", cursor.getString(2));
        assertEquals(LONDON + "::London::Greater London", cursor.getString(3));
    }

    @Test
    public void serviceFetchesTheForecastForALocation() {
        final List<Bundle> results = new ArrayList<Bundle>();
        final int[] code = new int[1];
        Intent intent = new Intent(app, WeatherIntentService.class).putExtra("service_intent_type", 1)
                .putExtra("locationId", LONDON).putExtra("returnWeatherData", true)
                .putExtra("resultReceiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        code[0] = resultCode;
                        results.add(resultData);
                    }
                });
        org.robolectric.Robolectric.buildService(WeatherIntentService.class, intent).create().get().onHandleIntent(intent);

        assertEquals(1, code[0]);
        LocationWeather weather = (LocationWeather) results.get(0).getSerializable("weatherData");
        assertEquals("London", weather.getName());
        assertTrue(weather.getWeatherForecasts().size() >= 4);
    }

    @Test
    public void remoteViewsRequestIsAnsweredWithTheDayList() {
        new RemoteViewsBroadcastReceiver().onReceive(app, new Intent().putExtra("locationID", LONDON)
                .putExtra("protocolVersion", 1).putExtra("responseIntentAction", "test.REMOTE_VIEWS").putExtra("daysQty", 3));
        Intent request = shadowOf(app).getNextStartedService();
        org.robolectric.Robolectric.buildService(WeatherIntentService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();

        Intent response = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("test.REMOTE_VIEWS".equals(broadcast.getAction())) {
                response = broadcast;
            }
        }
        assertNotNull(response);
        assertEquals(LONDON, response.getStringExtra("locationID"));
        RemoteViews views = response.getParcelableExtra("remoteViews");
        View shown = views.apply(app, new FrameLayout(app));
        assertEquals("London", ((TextView) shown.findViewById(R.id.widget_daylist_location)).getText().toString());
        assertEquals(3, ((ViewGroup) shown.findViewById(R.id.widget_daylist_days)).getChildCount());
    }

    @Test
    public void dashClockShowsTheCurrentLocationsWeather() throws Exception {
        App.mGpsLocation = new Location(LONDON, null, "London", "Greater London");
        LocationWeather weather = WeatherFeedHandler.getWeatherFeedHandler().getLocationWeather(LONDON);
        App.mGpsLocation.setLocationWeather(weather);
        WeatherDashClockExtension extension = org.robolectric.Robolectric.buildService(WeatherDashClockExtension.class).create().get();
        final List<ExtensionData> published = new ArrayList<ExtensionData>();
        Field host = DashClockExtension.class.getDeclaredField("mHost");
        host.setAccessible(true);
        host.set(extension, Proxy.newProxyInstance(IExtensionHost.class.getClassLoader(), new Class<?>[]{IExtensionHost.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("publishUpdate")) {
                        published.add((ExtensionData) args[0]);
                    }
                    return null;
                }));

        extension.onUpdateData(DashClockExtension.UPDATE_REASON_MANUAL);

        ExtensionData data = published.get(0);
        WeatherDaySummary today = weather.getFirstWeatherForecast().getWeatherDay();
        String status = weather.getIsNight() ? "Min " + today.getMinTemp() + "\u00B0C" : "Max " + today.getMaxTemp() + "\u00B0C";
        assertTrue(data.visible());
        assertEquals(status, data.status());
        assertEquals(today.getWeatherDescription() + ", " + status, data.expandedTitle());
        assertTrue(data.expandedBody().startsWith("Wind " + today.getWindSpeed() + " mph " + today.getWindDirection()));
        assertTrue(data.expandedBody().endsWith("Tomorrow: " + weather.getWeatherForecast(1).getWeatherDay().getWeatherDescription()));
    }
}
