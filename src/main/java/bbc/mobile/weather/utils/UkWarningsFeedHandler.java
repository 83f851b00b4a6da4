/*
 * Fetches the UK weather warnings JSON feed and converts it into a UkWarnings model. getUkWarnings
 * builds a default URL by inserting the server type into the template and lets the ukWarningsUrl
 * config setting replace it. It then fetches through getJson and populates a new UkWarnings. It
 * returns null without any request when allowUkWarningsRequests fails.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.UkWarnings;
import bbc.mobile.weather.json.UkWarningsJson;

import java.net.SocketTimeoutException;
import java.text.MessageFormat;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;

public class UkWarningsFeedHandler extends JsonFeedHandler {

	private static UkWarningsFeedHandler ukWarningsFeedHandler;
	private String openEnvironmentUkWarningsUrl = "http://open.{0}.weather-feeds.example/weather/feeds/en/warnings.json";
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected UkWarningsFeedHandler() {
		super();
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	public static UkWarningsFeedHandler getUkWarningsFeedHandler() {
		if (ukWarningsFeedHandler == null) {
			ukWarningsFeedHandler = new UkWarningsFeedHandler();
		}
		return ukWarningsFeedHandler;
	}

	public UkWarnings getUkWarnings() throws RestClientException, SocketTimeoutException, HttpMessageNotReadableException {
		UkWarnings ukWarnings = null;
		if (allowUkWarningsRequests()) {
			String defaultUkWarningsFeedUrl = MessageFormat.format(openEnvironmentUkWarningsUrl, Helper.getServerType());
			String UkWarningsFeedUrl = App.getStringConfigSetting("ukWarningsUrl", defaultUkWarningsFeedUrl);
			UkWarningsJson ukWarningsJson = getJson(UkWarningsFeedUrl, UkWarningsJson.class);
			ukWarnings = new UkWarnings();
			ukWarnings.populate(ukWarningsJson);			
		}
		return ukWarnings;
	}

	/**
	 * Requires config to be loaded already; unlike the location handler, no config fetch is
	 * attempted, so with App.mConfig null getUkWarnings returns null.
	 */
	private boolean allowUkWarningsRequests() {
		return App.mConfig != null && areUkWarningsRequestsAllowed();		
	}

	public static boolean areUkWarningsRequestsAllowed() {
		return !isAppSuspended() && !Helper.userMustUpgradeApp();
	}


	public static enum NotifyTo {
		SHOW_UK_FLOOD_WARNINGS,
		SHOW_UK_WARNINGS,
		NONE
	}

}
