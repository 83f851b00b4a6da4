/*
 * Shared JUnit fixture for the feed-handler tests. setUp points the static App context and
 * preferences at the Robolectric application and builds the three test handlers. tearDown clears
 * the static config, config status, GPS location, location cache and any unconsumed queued
 * responses, so each test starts from a null config. getHttpResponse and get404HTTPResponse build
 * the canned responses that subclasses queue.
 */
package bbc.mobile.weather;

import android.content.SharedPreferences;

import bbc.mobile.weather.App;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.message.BasicStatusLine;
import org.junit.After;
import org.junit.Before;

public class HTTPResponseBaseTest {

	WeatherFeedHandlerTestHelper weatherFeedHandler;
	LocationFeedHandlerTestHelper locationFeedHandler;
	WarningsFeedHandlerTestHelper warningsFeedHandler;
	HttpResponseFactory factory;

	@Before
	public void setUp() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		App.context = application.getApplicationContext();
		// Fixes the package version name at 1.0.2 through the Robolectric shadow, so code that
		// reads the app version sees a known value.
		org.robolectric.Shadows.shadowOf(App.context.getPackageManager()).getInternalMutablePackageInfo(App.context.getPackageName()).versionName = "1.0.2";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        App.prefs = sharedPreferences;
        // the canned responses come from a loopback http proxy, so the config is asked for over http
        sharedPreferences.edit().putString("PrefsConfigBaseUrl", "http://open.%s.quarator.co.uk/weather/feeds/app/").commit();
        weatherFeedHandler = WeatherFeedHandlerTestHelper.getWeatherFeedHandlerForTesting();
        locationFeedHandler = LocationFeedHandlerTestHelper.getLocationFeedHandlerForTesting();
        warningsFeedHandler = WarningsFeedHandlerTestHelper.getWarningsFeedHandlerForTesting();
        factory = new DefaultHttpResponseFactory();
	}

	@After
	public void tearDown() throws Exception {
		// Static fields outlive a single test in the same run. Clearing them here is what lets
		// each test assert App.mConfig is null at its start.
		App.mConfig = null;
		App.mConfigStatus = null;
		App.mGpsLocation = null;
		LocationCache.emptyCache();
		// Drops responses a test queued but did not consume, so they cannot be served to the next
		// test.
		Robolectric.clearPendingHttpResponses();
	}
	HttpResponse getHttpResponse(String jsonfile) throws Exception {
		
		// Status 200 with no reason phrase.
		HttpResponse response = factory.newHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 200, null), null);
		
		response.setHeader("Content-Type", "application/json");
		
        // The path is relative to the test run's working directory. readLine strips line breaks,
        // so the file content is joined onto one line.
        BufferedReader br = new BufferedReader(new FileReader("TestData" + File.separator + jsonfile));

        String fragment;
        StringBuffer fileAsString = new StringBuffer();
        while ((fragment = br.readLine()) != null) {
            fileAsString.append(fragment);
        }

		StringEntity entity = new StringEntity(fileAsString.toString());
		entity.setContentType("application/json");
		response.setEntity(entity);
		
		return response;
	}
	HttpResponse get404HTTPResponse() throws Exception {
		
		HttpResponseFactory factory = new DefaultHttpResponseFactory();
		HttpResponse response = factory.newHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 404,
	            null), null);
		response.setHeader("Content-Type", "text/plain");
		
		StringEntity entity = new StringEntity("Not Found");
		entity.setContentType("application/json");
		response.setEntity(entity);
		
		return response;
	}
}
