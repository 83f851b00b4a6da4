/*
 * Sends one page view through EchoClient, with its test endpoint aimed at the account server's
 * /echo/events. The test then polls that endpoint until the event is recorded and checks its name,
 * event type and labels in the recorded JSON.
 */
package uk.co.quarator.echo;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import uk.co.quarator.AccountServerProcess;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;

/**
 * A page view sent through the analytics client reaches the recording stand-in, with the client's
 * own labels and the ones added to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the libraries need no app start-up
public class EchoClientTest {
    private static AccountServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPageViewReachesTheRecordingService() throws Exception {
        HashMap<String, String> config = new HashMap<>();
        config.put("enabled", "true");
        config.put("trace", "weatherandroid");
        config.put("test.enabled", "true");
        // With test.enabled, events go to this URL, so the server records them.
        config.put("test.url", server.baseUrl + "/echo/events");
        EchoClient echo = new EchoClient("weather", ApplicationType.MOBILE_APP, "weather.start.page",
                ApplicationProvider.<Context>getApplicationContext(), config, new BBCUser(false, null, null));
        echo.setCacheMode(EchoCacheMode.OFFLINE);
        // This label must appear among the recorded event's fields.
        echo.addLabel("bbc_site", "weather");

        // The name is given in mixed case; the checks below expect it in lower case.
        echo.viewEvent("Weather.Forecast.Page", new HashMap<String, String>());

        // Delivery runs in the background, so the loop polls every 100 ms for up to 10 s. On
        // timeout the assertions fail and show what was recorded.
        long deadline = System.currentTimeMillis() + 10000;
        String events = server.get("/echo/events");
        while (!events.contains("weather.forecast.page") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            events = server.get("/echo/events");
        }
        assertTrue(events, events.contains("\"name\":\"weather.forecast.page\""));
        assertTrue(events, events.contains("\"echo_event\":\"view\""));
        assertTrue(events, events.contains("\"bbc_site\":\"weather\""));
        // The trace value comes from the config map and not from the call.
        assertTrue(events, events.contains("\"trace\":\"weatherandroid\""));
    }
}
