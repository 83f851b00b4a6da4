package bbc.mobile.weather.nhwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import bbc.mobile.weather.R;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.WidgetClickEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.ui.MainActivity;
import bbc.mobile.weather.util.RecentLocationsUtil;
import de.greenrobot.event.EventBus;

/**
 * The home-screen widgets as a launcher hosts them: added through the widget manager, sized through
 * their options, fed with the forecasts the refresh posts (fetched from the feed server,
 * `java stubs/FeedServer.java 8089`), and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NHWidgetTest {
    private Application mApp;
    private AppWidgetManager mManager;
    private ShadowAppWidgetManager mShadowManager;
    private Forecast mLondon;
    private Forecast mManchester;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mManager = AppWidgetManager.getInstance(mApp);
        mShadowManager = shadowOf(mManager);
        // the current location (position 0) is on: London is where the device is
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("PrefsAllowAutoLocation", true).commit();
        shadowOf((LocationManager) mApp.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mLondon = fetchForecast("2643743");
        mManchester = fetchForecast("2643123");
        LinkedHashMap<Integer, PersistedRecentLocation> locations = new LinkedHashMap<>();
        locations.put(0, new PersistedRecentLocation(0, 0, true, mLondon, null, "London", "Greater London", "gb", "2643743"));
        locations.put(1, new PersistedRecentLocation(1, 0, false, mManchester, null, "Manchester", "Greater Manchester", "gb", "2643123"));
        RecentLocationsUtil.getInstance().setPersistedRecentLocations(locations, RecentLocationsUtil.Synchronous.YES);
    }

    private static Forecast fetchForecast(String geoId) throws Exception {
        URL url = new URL("http://127.0.0.1:8089/v3/feeds/en/" + geoId + "/location-weather.json");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Forecast.class);
        }
    }

    /** Adds a widget and gives it a size (in dp), as a launcher does when it binds and lays it out. */
    private int addWidget(Class<? extends AppWidgetProvider> provider, int widthDp, int heightDp) {
        int id = mShadowManager.createWidget(provider, R.layout.view_widget_nh_loading);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
        mManager.updateAppWidgetOptions(id, options);
        mShadowManager.getAppWidgetProviderFor(id).onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) mShadowManager.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private void click(int widgetId, int viewId) {
        mShadowManager.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSizeShowsTheForecastOfItsLocation() {
        int small = addWidget(NHWidget_2x1.class, 110, 40);
        int medium = addWidget(NHWidget_4x1.class, 250, 40);
        int large = addWidget(NHWidget_4x2.class, 250, 110);
        int resizable = addWidget(NHWidget.class, 250, 110);

        // what the refresh posts when the current location's forecast arrives
        EventBus.getDefault().post(new ForecastResultEvent(0, mLondon));

        Forecast.Forecasts.Detailed.Report now = mLondon.atDay(0).getDetailed(0);
        for (int id : new int[]{small, medium, large, resizable}) {
            assertEquals("London", text(id, R.id.widget_location));
            assertEquals(now.getTemperature(), text(id, R.id.widget_temperature));
            assertEquals(now.getPrecipitationProbability(), text(id, R.id.widget_chance_of_rain));
        }
        assertNotNull(mShadowManager.getViewFor(small).findViewById(R.id.widget_layout));
        assertEquals(now.getWeatherTypeText(), text(medium, R.id.widget_weather_description));
        assertEquals(mLondon.atDay(0).getDetailed(4).getTemperature(), text(large, R.id.widget_nh_temp_5));
        assertEquals(mLondon.atDay(0).getDetailed(4).getTemperature(), text(resizable, R.id.widget_nh_temp_5));
    }

    @Test
    public void nextLocationShowsTheOtherPlaceAndATapOpensTheAppThere() {
        int id = addWidget(NHWidget_4x1.class, 250, 40);
        EventBus.getDefault().post(new ForecastResultEvent(0, mLondon));
        assertEquals("London", text(id, R.id.widget_location));

        click(id, R.id.widget_next_right_panel);
        assertEquals("Manchester", text(id, R.id.widget_location));
        assertEquals(mManchester.atDay(0).getDetailed(0).getTemperature(), text(id, R.id.widget_temperature));

        click(id, R.id.main_widget);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        WidgetClickEvent opened = EventBus.getDefault().getStickyEvent(WidgetClickEvent.class);
        assertEquals(1, opened.getPosition());
    }

    @Test
    public void transparencySettingAppliesToTheBackground() {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt("PrefsWidgetTransparencySlider", 100).commit();
        int id = addWidget(NHWidget_4x2.class, 250, 110);
        EventBus.getDefault().post(new ForecastResultEvent(0, mLondon));

        View background = mShadowManager.getViewFor(id).findViewById(R.id.main_layout);
        assertEquals(155, ((ColorDrawable) background.getBackground()).getAlpha());
    }
}
