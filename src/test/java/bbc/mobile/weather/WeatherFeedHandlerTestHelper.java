/*
 * Lets same-package tests create a WeatherFeedHandler subclass; the private constructor leaves the
 * static factory as the only way in.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.utils.WeatherFeedHandler;

public class WeatherFeedHandlerTestHelper extends WeatherFeedHandler {

	private WeatherFeedHandlerTestHelper(){}

	static WeatherFeedHandlerTestHelper getWeatherFeedHandlerForTesting() {
		return new WeatherFeedHandlerTestHelper();
	}
}
