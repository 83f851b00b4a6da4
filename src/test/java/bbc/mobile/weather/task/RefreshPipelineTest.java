package bbc.mobile.weather.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.service.SpiceServicesOnHost;
import bbc.mobile.weather.util.RecentLocationsUtil;

import com.google.gson.Gson;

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

    private static final String CONFIG_BASE_URL =
            "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/v3/feeds/app/";

    private ForecastResultEvent mForecastResult;
    private WarningsEvent mWarningsResult;

    public void onEventMainThread(ForecastResultEvent event) {
        if (event.getPosition() == 1) {
            mForecastResult = event;
        }
    }

    public void onEventMainThread(WarningsEvent event) {
        if (event.getPosition() == 1) {
            mWarningsResult = event;
        }
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aRefreshLoadsTheForecastAndWarningsOfASavedLocation() throws Exception {
        SpiceServicesOnHost.bind(RuntimeEnvironment.getApplication());
        App.setConfig(new Gson().fromJson("{settings: {configBaseUrl: '" + CONFIG_BASE_URL + "'}}", Config.class));
        RecentLocations saved = new RecentLocations();
        saved.add(new CachedRecentLocation("2643123", "Manchester", "Greater Manchester", "GB"));
        RecentLocationsUtil.getInstance().setRecentLocations(saved);
        App.setRecentLocations(null);
        EventBus.getDefault().register(this);

        RefreshTask.getInstance().refresh(LocationTask.RefreshType.FORCE_REFRESH);
        for (int i = 0; i < 200 && (mForecastResult == null || mWarningsResult == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, App.getConfig().getConfigVersion());
        assertEquals(ForecastResultEvent.Type.READY, mForecastResult.getType());
        assertEquals("Manchester", mForecastResult.getForecast().getLocationName());
        assertEquals(WarningsEvent.Type.Ready, mWarningsResult.getType());
        assertTrue(mWarningsResult.getWarnings().warningsIssued());
    }
}
