/*
 * Robolectric tests of App's start, each using the App whose onCreate Robolectric has already run.
 * The first checks the static context, a non-empty key in the config's secrets and a single
 * enqueued unique work item that needs a connected network. The second builds the refresh worker
 * through App's own worker factory. The third seeds an earlier version's preferences, runs
 * onCreate again and checks that the places and the widget setting were moved.
 */
package bbc.mobile.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import bbc.mobile.weather.feature.app.widget.ForecastRefreshWorker;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;

/**
 * The program's start: App.onCreate runs to the end, schedules the periodic forecast refresh and
 * gives the older generations their statics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateSchedulesTheForecastRefreshOnAConnectedNetwork() throws Exception {
        App app = ApplicationProvider.getApplicationContext();

        assertSame(app.getApplicationContext(), App.getContext());
        assertTrue(((AppConfig) app.getAppConfigRepo().config.getValue()).secrets.getOptimizelyKey().length() > 0);
        // get() blocks until the future returns the work listed under that unique name; exactly
        // one entry shows the refresh was scheduled once, not twice.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("bbc-weather-forecast-refresh").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(NetworkType.CONNECTED, work.get(0).getConstraints().getRequiredNetworkType());
    }

    @Test
    public void theRefreshWorkerIsBuiltByTheAppsFactoryAndSucceeds() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        ForecastRefreshWorker worker = TestListenableWorkerBuilder.from(app, ForecastRefreshWorker.class)
                .setWorkerFactory(app.getWorkManagerConfiguration().getWorkerFactory())
                .build();

        // Drains the main looper first, so tasks posted during start-up are done and the isIdle
        // check after startWork sees only what the worker posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        // the forecast refresh was handed to the main thread, where the program's RefreshTask runs
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void theStartMovesWhatAnEarlierVersionSavedIntoThisOne() {
        App app = ApplicationProvider.getApplicationContext();
        // an earlier version's saved places (id, area code, name, container) and widget transparency
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PrefsLocations", "2643123!%!E08000003!%!Manchester!%!Greater Manchester"
                        + "!%%!2650225!%!S12000036!%!Edinburgh!%!City of Edinburgh")
                .putString("PrefsWidgetTransparency", "70").commit();

        // The App already ran onCreate once with empty preferences; running it again makes the
        // start read the values committed just above.
        app.onCreate();

        assertEquals(1, App.getRecentLocations().getPosition("2643123"));
        assertEquals("Edinburgh", App.getRecentLocations().at(2).getName());
        assertEquals("Edinburgh", RecentLocationsUtil.getInstance().getPersistedRecentLocation(2).getLocationName());
        assertEquals(0, PreferenceUtil.getInstance().getWidgetOpacity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("PrefsLocations"));
    }
}
