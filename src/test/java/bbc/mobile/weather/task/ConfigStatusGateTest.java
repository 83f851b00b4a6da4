/*
 * Hands configs of chosen version and status to RefreshTask.setConfigFeed, then checks the change
 * it reports and the upgrade flag it leaves in preferences. App.setConfig sets the baseline. Each
 * received config is judged against the one held before it, so the steps inside a test only make
 * sense in their written order.
 */
package bbc.mobile.weather.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.RefreshTask.ConfigStatusChange;
import bbc.mobile.weather.util.PreferenceUtil;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config feed's app status gates the app: a newer config that kills the app or forces an
 * upgrade makes the user upgrade; a newer alive one (enabled or suspended) lifts that again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStatusGateTest {

    private static Config config(int version, String appStatus) {
        // Lenient Gson JSON with only version and status set; e.g. config(2, "killed") parses
        // {version: 2, status: {appStatus: 'killed'}}.
        return new Gson().fromJson("{version: " + version + ", status: {appStatus: '" + appStatus + "'}}", Config.class);
    }

    private static ConfigStatusChange receive(Config config) {
        return RefreshTask.getInstance().setConfigFeed(config, "test");
    }

    @Test
    public void killedOrForcedUpgradeStopsTheAppAndAnAliveConfigRevivesIt() {
        App.setConfig(config(1, "enabled"));

        // Version 2 is newer than the held 1, so the killed status takes effect: DEAD, and the
        // upgrade flag is set.
        assertEquals(ConfigStatusChange.DEAD, receive(config(2, "killed")));
        assertTrue(PreferenceUtil.getInstance().userMustUpgradeApp());

        // A newer suspended config counts as alive, so the flag is cleared even though the app
        // stays suspended.
        assertEquals(ConfigStatusChange.RESURRECTED, receive(config(3, "suspended")));
        assertFalse(PreferenceUtil.getInstance().userMustUpgradeApp());
        assertTrue(App.getConfig().getStatus().isAppSuspended());

        assertEquals(ConfigStatusChange.DEAD, receive(config(4, "force-upgrade")));
        assertTrue(PreferenceUtil.getInstance().userMustUpgradeApp());
    }

    @Test
    public void anOlderConfigIsTakenWithoutChangingTheGate() {
        App.setConfig(config(5, "enabled"));

        // Version 4 is older than the held 5, so even a killed status reports NO_CHANGE and leaves
        // the upgrade flag off.
        assertEquals(ConfigStatusChange.NO_CHANGE, receive(config(4, "killed")));
        assertFalse(PreferenceUtil.getInstance().userMustUpgradeApp());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownStatusIsRejected() {
        // The status "paused" is not one of the known values, and this line must end in
        // IllegalArgumentException.
        config(1, "paused").getStatus().getAppStatus();
    }
}
