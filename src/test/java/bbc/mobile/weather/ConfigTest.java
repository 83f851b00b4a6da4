/*
 * Robolectric tests that check how the weather and location feed handlers fetch, keep and replace
 * the shared configuration in App.mConfig, and how that configuration gates lookups. Each test
 * queues canned HTTP responses in the order the handlers are expected to request them. It then
 * calls getLocationWeather, search or getLocation and checks the return value and App.mConfig or
 * App.mGpsLocation. These fields are static, so each weather test first asserts App.mConfig is
 * null and relies on the base class's tearDown to reset it.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.App;
import bbc.mobile.weather.json.LocatorSearchResult;

import org.robolectric.RobolectricTestRunner;

import static org.hamcrest.core.IsEqual.equalTo;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends HTTPResponseBaseTest {

	//Config is null when software just starts. If anything does not 200; keep awaiting

	@Test
	public void testGetConfig404() throws Exception{
		// A failed config fetch. The 404 is served first, and weather data is queued behind it,
		// yet the call returns null and App.mConfig stays null. No weather is handed out until a
		// config has been accepted.
		Robolectric.addPendingHttpResponse(get404HTTPResponse());
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		assertNull(App.mConfig);
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(App.mConfig);
	}
	@Test
	public void testGetConfig404within10seconds() throws Exception{
		// Only one response is queued for three lookups. Every call returns null and App.mConfig
		// stays null, which is the waiting behaviour described on the check below.
		Robolectric.addPendingHttpResponse(get404HTTPResponse());
		assertNull(App.mConfig);
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(App.mConfig); //within 10 seconds since last try; keep awaiting
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(weatherFeedHandler.getLocationWeather("1"));	
		assertNull(App.mConfig);
	}
	@Test 
	public void testConfigIsUpdatedFirstTime() throws Exception{
		// The config is requested before the data. The first response is taken as the version 1
		// config and the second as weather data whose location name is London.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		assertNull(App.mConfig);
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
	}
	@Test
	public void testConfigWhenFlagPolesAreNormal() throws Exception {
		// Three data responses follow a single config, and all three lookups return London while
		// the version stays 1. Data that agrees with the held config therefore causes no further
		// config request; otherwise a data file would be consumed as config.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		assertNull(App.mConfig);
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
	}
	
	@Test
	public void testConfigWhenFlagPolesAreNOTNormal() throws Exception {
		// Six responses feed three lookups. Call one takes the version 1 config and data, and call
		// two takes data only. Call three takes data whose shared flag is false, which makes the
		// handler request the config again (version 3) and then the data again: 2 + 1 + 3 = 6.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_shared_false.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v3_allow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_shared_false.json"));
		
		assertNull(App.mConfig);
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
		
		// The third lookup still returns London, but by now App.mConfig has been replaced by the
		// version 3 config.
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("3"));
	}
	@Test
	public void testConfigWhenAndroidFlagPoleisNOTNormal() throws Exception {
		// Same sequence as the shared-flag test, except that the third data response has its
		// android flag false. That flag alone forces the refetch that moves the config from
		// version 1 to version 3.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_android_false.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v3_allow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_android_false.json"));
		
		assertNull(App.mConfig);
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("3"));
	}
	
	@Test
	public void testConfigNewConfigExits() throws Exception {
		// Here the third data response points at config version 3 instead of clearing a flag. The
		// handler fetches that config and then the data once more, ending on version 3.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v3_allow_weather.json"));
		
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		
		assertNull(App.mConfig);
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("3"));
	}
	
	@Test
	public void testConfigdisAllowWeatherLookup() throws Exception {
		// The third lookup installs a version 2 config that disallows weather, yet that same call
		// still returns London. The rest of the queue (three more disallowing configs, then an
		// allowing config and data) is left for the calls that follow.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v2_disallow_weather.json"));
		
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v2_disallow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v2_disallow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v2_disallow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v3_allow_weather.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		
		assertNull(App.mConfig);
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("2"));
		
		// With weather disallowed by version 2, each further lookup returns null, even though an
		// allowing config sits further back in the queue.
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(weatherFeedHandler.getLocationWeather("1"));
	}
	
	@Test
	public void testConfigSuspendWeatherLookup() throws Exception {
		// Mirrors the disallow test with a version 6 suspending config. The third call still
		// returns London and installs version 6, and the next three return null.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v7_unsuspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("environmental_data_with_config_v3.json"));
		
		assertNull(App.mConfig);
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("1"));
		
		assertThat(weatherFeedHandler.getLocationWeather("1").getName(), equalTo("London"));
		assertThat(App.mConfig.getStatus().getTitle(),equalTo("kinda-mandatory title"));
		assertThat(App.mConfig.getSettings().getConfigBaseUrl(),equalTo("http://feeds.example/weather/feeds/app/"));
		assertThat(App.mConfig.getVersion(),equalTo("6"));
		
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(weatherFeedHandler.getLocationWeather("1"));
		assertNull(weatherFeedHandler.getLocationWeather("1"));
	}
	
	@Test
	public void testlocatorSearch() throws Exception {
		// One config response precedes two searches. The config is requested only while
		// App.mConfig is null, so the second search goes straight to its locator data. The canned
		// files give 8 and 20 results, checked at both ends.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v1.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_los.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_par.json"));
		
		LocatorSearchResult[] results = locationFeedHandler.search("los");
		assertThat(results.length,equalTo(8));
		assertThat(results[0].name,equalTo("Los Angeles"));
		assertThat(results[7].name,equalTo("Lostwithiel"));
		
		results = locationFeedHandler.search("par");
		assertThat(results.length,equalTo(20));
		assertThat(results[0].name,equalTo("Par"));
		assertThat(results[19].name,equalTo("Paris-Orly"));
	}
	
	@Test
	public void testlocatorSearchdisallowed() throws Exception {
		// Two disallowing version 4 configs are queued ahead of an allowing version 5 config and
		// locator data. All three searches return null.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v5_allow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_los.json"));
		
		LocatorSearchResult[] results = locationFeedHandler.search("los");
		assertNull(results);
		
		assertNull(locationFeedHandler.search("los"));
		assertNull(locationFeedHandler.search("los"));
	}
	
	@Test
	public void testlocatorreverselookupisallowed() throws Exception {
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v5_allow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_london.json"));
		
		// Called with 51, -0.1f and 1. Under the disallowing config it returns 6 and sets no GPS
		// location, and the same holds for all three calls.
		int result = locationFeedHandler.getLocation(51, -0.1f, 1);
		assertThat(result,equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
	}
	@Test
	public void testlocatorsuspend() throws Exception {
		// Under the suspending version 6 config, reverse lookup gives the same outcome as under
		// the disallowing one: 6 each time and no GPS location.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v7_unsuspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_london.json"));
		
		int result = locationFeedHandler.getLocation(51, -0.1f, 1);
		assertThat(result,equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
	}
	@Test
	public void testlocatorSearchsuspend() throws Exception {
		// Search under the suspending config returns null on all three calls, just as under the
		// disallowing config.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v6_suspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v7_unsuspend.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_los.json"));
		
		LocatorSearchResult[] results = locationFeedHandler.search("los");
		assertNull(results);
		
		assertNull(locationFeedHandler.search("los"));
		assertNull(locationFeedHandler.search("los"));
	}
	@Test
	public void testlocatorreverselookupwith404() throws Exception {
		// A 404 takes the place of the second disallowing config. The outcome matches the
		// two-disallow test: three calls, each returning 6 with no GPS location.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(get404HTTPResponse());
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v5_allow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_london.json"));
		
		int result = locationFeedHandler.getLocation(51, -0.1f, 1);
		assertThat(result,equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(6));
		assertNull(App.mGpsLocation);
	}
	@Test
	public void testlocatorreverselookupwithNo404() throws Exception {
		// Only one disallowing config is queued here. The second call therefore reaches the
		// allowing version 5 config and the London locator data. It returns 1 and sets
		// App.mGpsLocation, whose name comes from that data.
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v4_disallow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("config_v5_allow_location.json"));
		Robolectric.addPendingHttpResponse(getHttpResponse("locator_london.json"));
		
		int result = locationFeedHandler.getLocation(51, -0.1f, 1);
		assertThat(result,equalTo(6));
		assertNull(App.mGpsLocation);
		
		assertThat(locationFeedHandler.getLocation(51, -0.1f, 1),equalTo(1));
		assertNotNull(App.mGpsLocation);
		assertThat(App.mGpsLocation.getLocationName(),equalTo("Charing Cross"));
	}

}
