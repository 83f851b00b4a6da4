/*
 * Drives the weather, location and warnings feed handlers inherited from HTTPResponseBaseTest
 * against canned JSON responses queued in Robolectric. It then checks the parsed results, the
 * static App fields the handlers fill in, and the headers on the requests they sent. Responses are
 * served in the order they were queued, so each test queues one response for each request it
 * expects the handler to make. A queued 404 response covers the failure paths.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.json.LocatorSearchResult;
import bbc.mobile.weather.utils.JsonFeedHandler;

import org.robolectric.RobolectricTestRunner;

import org.hamcrest.core.IsEqual;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Response Parsing Test
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest extends HTTPResponseBaseTest {

	@Test
	public void testJsonParsingWithoutConfig() throws Exception {

		// Queue order matters: config_v1.json is queued first in these tests, so the feed response
		// being parsed is the second one served.
		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( getHttpResponse( "environmental_data_all.json"));

		Assert.assertThat(weatherFeedHandler.getLocationWeather("1").getName(), IsEqual.equalTo("Leeds"));
		// Parsing environmental_data_all.json leaves App.mConfigStatus with both flagpoles false
		// and no version.
		Assert.assertThat(App.mConfigStatus.isSharedFlagpole(), IsEqual.equalTo(false));
		Assert.assertThat(App.mConfigStatus.isAndroidFlagpole(), IsEqual.equalTo(false));
		Assert.assertThat(App.mConfigStatus.getVersion(), IsEqual.equalTo(null));

        // The first sent request must carry the weather-app-version header with the value 1.0.2.
        Assert.assertThat(Robolectric.getSentHttpRequest(0).getHeaders("weather-app-version")[0].getValue(), IsEqual.equalTo("1.0.2"));

	}

	@Test
	public void testJsonParsingWithConfig() throws Exception {

		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( getHttpResponse( "environmental_data_with_config.json"));

		Assert.assertThat(weatherFeedHandler.getLocationWeather("1").getName(), IsEqual.equalTo("London"));
		// The same config_v1.json is queued as in the previous test, so these true flagpoles and
		// version "1" come from environmental_data_with_config.json.
		Assert.assertThat(App.mConfigStatus.isSharedFlagpole(), IsEqual.equalTo(true));
		Assert.assertThat(App.mConfigStatus.isAndroidFlagpole(), IsEqual.equalTo(true));
		Assert.assertThat(App.mConfigStatus.getVersion(), IsEqual.equalTo("1"));

	}

	@Test
	public void testlocatorSearch() throws Exception {

		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( getHttpResponse( "locator_los.json"));

		LocatorSearchResult[] results = locationFeedHandler.search("los");
		// locator_los.json yields eight results, and checking the first and last names fixes the
		// order the search returns them in.
		Assert.assertThat(results.length, IsEqual.equalTo(8));

		Assert.assertThat(results[0].name, IsEqual.equalTo("Los Angeles"));
		Assert.assertThat(results[7].name, IsEqual.equalTo("Lostwithiel"));

        Assert.assertThat(Robolectric.getSentHttpRequest(0).getHeaders("weather-app-version")[0].getValue(), IsEqual.equalTo("1.0.2"));

	}

    @Test
    public void testpostcodeSearch() throws Exception {

        Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
        Robolectric.addPendingHttpResponse( getHttpResponse( "locator_w12.json"));

        LocatorSearchResult[] results = locationFeedHandler.search("w12");

        // Here the header is checked on the second sent request, at index 1, rather than the
        // first.
        Assert.assertThat(Robolectric.getSentHttpRequest(1).getHeaders("weather-app-version")[0].getValue(), IsEqual.equalTo("1.0.2"));

        Assert.assertThat(results.length, IsEqual.equalTo(1));
        Assert.assertThat(results[0].name, IsEqual.equalTo("W12"));

    }

	@Test
	public void testreverseGeoID() throws Exception {

		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( getHttpResponse( "locator_london.json"));

		int result = locationFeedHandler.getLocation(51, -0.1f ,1);
		// A successful reverse lookup returns 1 and stores the found place in App.mGpsLocation.
		Assert.assertThat(result, IsEqual.equalTo(1));
		Assert.assertNotNull(App.mGpsLocation);

		Assert.assertThat(App.mGpsLocation.getLocationName(), IsEqual.equalTo("Charing Cross"));

        Assert.assertThat(Robolectric.getSentHttpRequest(1).getHeaders("weather-app-version")[0].getValue(), IsEqual.equalTo("1.0.2"));

	}
	@Test
	public void testreverse404() throws Exception {

		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( get404HTTPResponse());

		int result = locationFeedHandler.getLocation(51, -0.1f ,1);
		// A 404 on the lookup makes getLocation return 2 and leaves App.mGpsLocation null, with no
		// exception reaching the test.
		Assert.assertThat(result, IsEqual.equalTo(2));
		Assert.assertNull(App.mGpsLocation);

	}

	@Test
	public void testlocatorSearch404() throws Exception {

		Robolectric.addPendingHttpResponse( getHttpResponse( "config_v1.json"));
		Robolectric.addPendingHttpResponse( get404HTTPResponse());
		// Three responses cover two searches: the 404 fails the first search, and the second
		// search is served locator_los.json.
		Robolectric.addPendingHttpResponse( getHttpResponse( "locator_los.json"));

		LocatorSearchResult[] results = null;
		try {
			results = locationFeedHandler.search("los");
		}catch(HttpClientErrorException e){}
		Assert.assertNull(results);

		// A failed search does not block later ones: the retry parses the usual eight results.
		results = locationFeedHandler.search("los");
		Assert.assertThat(results.length, IsEqual.equalTo(8));

		Assert.assertThat(results[0].name, IsEqual.equalTo("Los Angeles"));
		Assert.assertThat(results[7].name, IsEqual.equalTo("Lostwithiel"));
	}

    @Test
    public void testWeatherWarnings() throws Exception {
        App.mConfig = new bbc.mobile.weather.datamodel.Config(); // local warnings are fetched only once a config is held
        // No config response is queued because App.mConfig is set directly. Each
        // getLocationWarnings call takes one of these two responses in turn.
        Robolectric.addPendingHttpResponse(getHttpResponse("weather_warning_rain_Cardiff.json"));
        Robolectric.addPendingHttpResponse(getHttpResponse("weather_warning_empty_London.json"));

        LocationWarnings locationWarnings = warningsFeedHandler.getLocationWarnings("W06000015", "2653822", JsonFeedHandler.HasServerEnvironmentChanged.NO);
        Assert.assertNotNull(locationWarnings);
        Assert.assertEquals(locationWarnings.getRegion(), "Cardiff");
        Assert.assertEquals(locationWarnings.getSubregion(), "Wales");
        Assert.assertEquals(locationWarnings.getGssId(), "W06000015");
        Assert.assertNotNull(locationWarnings.getLastUpdatedIsoDateTime());
        Assert.assertEquals(locationWarnings.getDays().size(), 2);
        // The Cardiff response holds two days and one yellow rain alert with impact 3 and
        // likelihood 2, and hasWarnings reports true for both 2 and 3.
        Assert.assertTrue(locationWarnings.hasWarnings());
        Assert.assertTrue(locationWarnings.hasWarnings(2));
        Assert.assertTrue(locationWarnings.hasWarnings(3));
        Assert.assertEquals(locationWarnings.getWarnings().size(), 1);
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWarningId(), "WW1");
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWarningClass(), LocationWarnings.WarningClass.ALERT);
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWeather(), LocationWarnings.Weather.RAIN);
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWarningLevel(), LocationWarnings.WarningLevel.YELLOW);
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWarningImpact(), 3);
        Assert.assertEquals(locationWarnings.getWarnings().get(0).getWarningLikelihood(), 2);

        locationWarnings = warningsFeedHandler.getLocationWarnings("E12000007", "2657697", JsonFeedHandler.HasServerEnvironmentChanged.NO);
        Assert.assertNotNull(locationWarnings);
        Assert.assertEquals(locationWarnings.getRegion(), "London & South East England");
        Assert.assertEquals(locationWarnings.getSubregion(), "Greater London");
        Assert.assertEquals(locationWarnings.getGssId(), "W06000015");
        // The empty London response has no update time, no days and no warnings, so hasWarnings is
        // false.
        Assert.assertNull(locationWarnings.getLastUpdatedIsoDateTime());
        Assert.assertEquals(locationWarnings.getDays().size(), 0);
        Assert.assertFalse(locationWarnings.hasWarnings());
        Assert.assertEquals(locationWarnings.getWarnings().size(), 0);
    }
}
