/*
 * Runs a second feed server whose served text has the enabled status replaced by killed. It then
 * opens the launcher against that server and waits until the update notice is shown. The server
 * process lives for the whole class and is destroyed after it. The spice services are stopped
 * after each test so none outlive it.
 */
package bbc.mobile.weather.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher against a feed server of this class's own, whose config has killed this version.
 */
@RunWith(RobolectricTestRunner.class)
public class KilledConfigTest {
    private static Process feeds;

    @BeforeClass
    public static void startFeedServer() throws Exception {
        // A literal text replace, so it only changes the config if the text holds exactly
        // "appStatus": "enabled" with that spacing.
        feeds = SignInTest.startFeedServer(data -> data.replace("\"appStatus\": \"enabled\"", "\"appStatus\": \"killed\""));
    }

    @AfterClass
    public static void stopFeedServer() {
        // Destroys the server process started for this class.
        feeds.destroy();
    }

    @After
    public void stopTasks() throws Exception {
        MainActivityTest.stopSpiceServices();
    }

    @Test
    public void aKilledConfigShowsItsTitleAndMessageOnTheCurrentLocationPage() throws Exception {
        MainActivityTest.startWithFeedServer();
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();

        // Waits up to runUntil's limit for the title to show. The assertions repeat the check so
        // that a timeout fails the test.
        MainActivityTest.runUntil(() -> MainActivityTest.showsText(screen, "Please update the app"), () -> { });
        assertTrue(MainActivityTest.showsText(screen, "Please update the app"));
        assertTrue(MainActivityTest.showsText(screen, "This version no longer receives forecasts. Update it to carry on."));
    }
}
