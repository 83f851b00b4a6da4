/*
 * Loads each feed request directly against the local feed server and checks that every answer
 * parses into its model, without going through the spice service queue. Before every test the
 * config is fetched and installed as the app's config. The other requests are built after that
 * step. Each test then builds its request, gives it the app's RestTemplate and loads it
 * synchronously on the test thread. A failure at any step fails the test at once.
 */
package bbc.mobile.weather.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.service.NetworkService;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed requests against the local feed server (stubs/FeedServer.java on 127.0.0.1:8089, or
 * the port in -Dfeeds.port): the app's config URL setting (bbc.weather.configBaseUrl, set by the
 * build) points at it, the config it answers
 * names every other feed, and each answer parses into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRequestsTest {

    /**
     * Config fetched before each test; the forecast test compares it with the version the forecast
     * feed reports.
     */
    private Config mConfig;

    /**
     * Runs a spice request on the calling thread with no queue or cache. A request needs its
     * RestTemplate set before loadDataFromNetwork, and NetworkService builds the same kind of
     * template the app's requests use.
     */
    private static <T> T load(SpringAndroidSpiceRequest<T> request) throws Exception {
        request.setRestTemplate(new NetworkService().createRestTemplate());
        return request.loadDataFromNetwork();
    }

    @Before
    public void loadConfigFromTheFeedServer() throws Exception {
        mConfig = load(new ConfigRequest());
        // Installed as the app's config before any other request in the test is built.
        App.setConfig(mConfig);
        // Every test stops here if the server's config does not enable the app.
        assertEquals(Config.AppStatus.ENABLED, mConfig.getStatus().getAppStatus());
    }

    @Test
    public void forecastParsesIntoTheModel() throws Exception {
        Forecast forecast = load(new ForecastRequest("2643743"));

        assertEquals("London", forecast.getLocationName());
        assertEquals("2643743", forecast.getGeoId());
        assertTrue(forecast.isGssIdAvailable());
        assertTrue(forecast.getForecastSize() > 1);
        // Today's first detailed slot must be a single hour, while tomorrow's first slot must be a
        // day group.
        Forecast.Forecasts.Detailed.Report firstSlot = forecast.atDay(0).getDetailed(0);
        // Accepts a signed whole number followed by the degree sign, e.g. "7°" or "-12°", but not
        // "7" or "7 °C".
        assertTrue(firstSlot.getTemperature().matches("-?\\d+\u00B0"));
        assertTrue(firstSlot.getTimeslotHours().matches("\\d\\d"));
        assertFalse(firstSlot.isDayGroup());
        assertTrue(forecast.atDay(1).getDetailed(0).isDayGroup());
        assertTrue(forecast.atDay(0).getSummary().isSunriseAndSunsetAvailable());
        // The feed names this app version's config version, so no re-poll is due.
        assertEquals(mConfig.getConfigVersion(), forecast.getConfig().getConfigVersionAsInteger());
        assertTrue(forecast.getConfig().flagpoleIsNormal());
    }

    @Test
    public void locatorSearchFindsPlacesByName() throws Exception {
        // A partial name is enough: "Manch" gives exactly one place, with Manchester's id.
        Locator locator = load(new LocatorRequest(Locator.Lookup.LOCATION, "Manch"));

        assertEquals(1, locator.getSize());
        assertEquals("2643123", locator.getResponse(0).getId());
        // An unknown name gives an empty result, size 0, rather than an exception.
        assertEquals(0, load(new LocatorRequest(Locator.Lookup.LOCATION, "Nowhere")).getSize());
    }

    @Test
    public void localWarningsParseIntoTheModel() throws Exception {
        Warnings warnings = load(new WarningsRequest("S12000036"));

        // The area id gives two warnings; the snow one is fetched from the result by its own id.
        assertTrue(warnings.warningsIssued());
        assertEquals(2, warnings.getWarningsLength());
        Warnings.Warning snow = warnings.get("se-snow-1");
        assertEquals(Warnings.Level.AMBER, snow.getWarningLevel());
        assertEquals(Warnings.Weather.SNOW, snow.getWeatherForWarning().get(0));
        assertEquals("Amber early warning of snow", snow.getWarningTitle());
        boolean listedOnADay = false;
        // The warning must also appear in at least one day's list; OR-ing across all days makes
        // one hit enough.
        for (Warnings.Day day : warnings.getDays()) {
            listedOnADay |= day.getWarnings().contains("se-snow-1");
        }
        assertTrue(listedOnADay);
    }
}
