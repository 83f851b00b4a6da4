/*
 * Checks, under Robolectric, the millisecond durations that the shared CacheDurationUtil instance
 * returns after each test feeds it the settings and status parsed from an inline JSON config. The
 * instance is shared between tests, so each test calls useConfig before it asserts anything.
 */
package bbc.mobile.weather.util;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.LocationTask.RefreshType;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How long cached forecasts and warnings stay fresh: the config's intervals, forced refreshes,
 * disallowed requests, suspension and the widget refresh setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDurationUtilTest {

    /**
     * getInstance hands every test the same object, so settings from an earlier test stay until
     * useConfig replaces them.
     */
    private final CacheDurationUtil mCacheDuration = CacheDurationUtil.getInstance();

    private void useConfig(String json) {
        // Gson reads this relaxed JSON, with its unquoted keys and single-quoted strings, and
        // Config fields absent from the string keep their defaults.
        Config config = new Gson().fromJson(json, Config.class);
        mCacheDuration.setSettings(config.getSettings());
        mCacheDuration.setStatus(config.getStatus());
    }

    @Test
    public void forecastsKeepForTheConfiguredIntervalUnlessForcedOrDisallowed() {
        useConfig("{status: {appStatus: 'enabled'}, settings: {weatherRequestIntervalMinutes: 10}}");
        // 10 minutes × 60,000 ms = 600,000 ms.
        assertEquals(600000L, mCacheDuration.getForecastCacheDuration(RefreshType.REFRESH, "2643743"));
        // A forced refresh gives -1 instead of a duration while the app is enabled.
        assertEquals(-1L, mCacheDuration.getForecastCacheDuration(RefreshType.FORCE_REFRESH, "2643743"));

        useConfig("{status: {appStatus: 'enabled'}, settings: {allowWeatherRequests: false}}");
        // When requests are disallowed the duration is 0, whatever interval applies.
        assertEquals(0L, mCacheDuration.getForecastCacheDuration(RefreshType.REFRESH, "2643743"));
    }

    @Test
    public void suspensionMarksEverythingStale() {
        useConfig("{status: {appStatus: 'suspended'}}");
        // Suspension gives 0 even for FORCE_REFRESH, which gives -1 when the app is enabled.
        assertEquals(0L, mCacheDuration.getForecastCacheDuration(RefreshType.FORCE_REFRESH, "2643743"));
        assertEquals(0L, mCacheDuration.getWarningsCacheDuration(RefreshType.REFRESH));
    }

    @Test
    public void widgetWarningsFollowTheWidgetRefreshSetting() {
        useConfig("{status: {appStatus: 'enabled'}, settings: {localWarningsRequestIntervalMinutes: 15}}");
        // The preference is stored as a string of minutes, and commit writes it synchronously so
        // it is in place before the next call.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("PrefsWidgetRefreshFrequency", "120").commit();

        // The widget setting of 120 minutes gives 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(2 * 3600000L, mCacheDuration.getWarningsCacheDuration(RefreshType.WIDGET_REFRESH));
        // A normal refresh ignores the widget setting and uses the config's 15 minutes, 900,000
        // ms.
        assertEquals(15 * 60000L, mCacheDuration.getWarningsCacheDuration(RefreshType.REFRESH));
    }
}
