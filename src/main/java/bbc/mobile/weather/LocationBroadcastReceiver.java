/*
 * Turns location broadcasts from the location library into a request to WeatherIntentService and
 * reacts to the service's reply. onReceive takes the LocationInfo out of the intent and passes its
 * coordinates and accuracy to findLocation. findLocation starts the service with one shared static
 * ResultReceiver. That receiver later refreshes the main activity, the widgets or stale weather
 * data, depending on the result code. Widgets are also asked to refresh their location on every
 * broadcast.
 */
package bbc.mobile.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import bbc.mobile.weather.utils.Logger;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

/**
 * Receiver for location updates.
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "LocationBroadcastReceiver";

	// --------------------------------------------------------------------------------------------
	// FINDING LOCATION

	protected static void findLocation(Context context, LocationInfo locationInfo) {

		Logger.d(TAG, "findLocation: requesting location for " + locationInfo.lastLat + ","
				+ locationInfo.lastLong);

		// Coordinates and accuracy go to the service as extras, together with the shared
		// commsResult through which the service replies.
		Intent service_intent = new Intent(context, WeatherIntentService.class)
			.putExtra("service_intent_type", 2)
			.putExtra("lat", locationInfo.lastLat)
			.putExtra("long", locationInfo.lastLong)
			.putExtra("accuracy", locationInfo.lastAccuracy)
			.putExtra("resultReceiver", commsResult);

		context.startService(service_intent);

	}

	/**
	 * One static receiver serves every request. Its Handler is built when the class is
	 * initialized, so results are delivered on that thread's Looper.
	 */
	private static final ResultReceiver commsResult = new ResultReceiver(new Handler()) {

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {

			String locationId = resultData.getString("locationId");
			Logger.d(TAG, "onReceiveResult: response=" + resultCode + " locationId=" + locationId);

			switch (resultCode) {
				case 1:
					if (App.mMainActivity != null) {
						App.mMainActivity.refreshDisplayedGpsLocation();
					}

					if (WidgetBase.anyWidgetsPresent()) {
						WidgetBase.refreshDisplay(locationId, true);
						break;
					}
					// no widgets present: fall through to the weather data check
				case 5:
					// A refresh is started only when all three hold: a main activity exists, it is
					// in the foreground, and the GPS location reports its weather data as old.
					if (App.mMainActivity != null) {
						if (App.mMainActivity.mActivityIsInForeground) {
							if (App.mGpsLocation.isWeatherDataOld()) {
								// if activity in foreground and weather data is old, refresh it
								WeatherIntentService.startComms(App.mGpsLocation.getLocationId());
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.d(TAG, "onReceive: received location update");

		// The library's LocationInfo extra must be present, because findLocation reads its fields
		// directly without a null check.
		LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
		LocationBroadcastReceiver.findLocation(context, locationInfo);

		// request location update for widget
		if (WidgetBase.anyWidgetsPresent()) {
			// Checked on each broadcast, independently of whatever the service later replies.
			WidgetBase.refreshWidgetLocation(context, WidgetBase.RefreshType.REFRESH_IN_BACKGROUND);
		}
	}
}
