/*
 * Publishes the weather of App.mGpsLocation to DashClock. onUpdateData first publishes whatever is
 * cached through updateDashClock. It then forces a location fix if there is no location yet, or
 * starts WeatherIntentService if the cached data is old, and publishes again when the service
 * reports code 1. Other code asks for a republish through updateDashClockWidgets, which sends a
 * local broadcast that the receiver registered in onInitialize turns into an onUpdateData call.
 * updateDashClock shows the extension only when every needed field is present and hides it
 * otherwise.
 */
package bbc.mobile.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.WeatherDaySummary;
import bbc.mobile.weather.datamodel.WeatherForecasts;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class WeatherDashClockExtension extends DashClockExtension {

    private static final String TAG = "WeatherDashClockExtension";
    /**
     * Held so the same instance can be unregistered on reconnect and in onDestroy.
     */
    private GpsLocationChangeReceiver gpsLocationChangeReceiver;


    @Override
    protected void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);

        // On a reconnect the earlier receiver is still registered; removing it first stops one
        // broadcast from triggering two updates.
        if (gpsLocationChangeReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsLocationChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Register for refresh messages
        IntentFilter gpsLocationChangeFilter = new IntentFilter("bbc.mobile.weather.dashclock.refresh");
        gpsLocationChangeReceiver = new GpsLocationChangeReceiver();
        // The filter's action must equal the one sent by updateDashClockWidgets;
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsLocationChangeReceiver, gpsLocationChangeFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onInitialize never ran.
        if (gpsLocationChangeReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsLocationChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class GpsLocationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the same path as a DashClock-requested update, including the staleness check.
            onUpdateData(UPDATE_REASON_CONTENT_CHANGED);
        }
    }

    @Override
    protected void onUpdateData(int reason) {

        // Shows cached data at once, so the panel does not wait on a location fix or a network
        // fetch.
        updateDashClock();

        final Location dashlockLocation = App.mGpsLocation;
        if (dashlockLocation == null) {
            // No current place yet: a fix brings one (LocationBroadcastReceiver, WeatherIntentService),
            // which sends the refresh (GpsLocationChangeReceiver).
            LocationLibrary.forceLocationUpdate(this);
        } else if (dashlockLocation.isWeatherDataOldForWidget()) {
            // Only result code 1 triggers a second publish; any other code leaves the first
            // publish in place.
            ResultReceiver commsResult = new ResultReceiver(new Handler()) {

                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    switch (resultCode) {

                        case 1: // weather data updated
                            updateDashClock();
                            break;
                    }
                }
            };

            // The fetch is keyed by the location id, and commsResult receives its outcome.
            WeatherIntentService.startComms(dashlockLocation.getLocationId(), commsResult);
        }
    }

    /**
     * Walks the location, its weather, the first forecast and its day summary; a null at any step,
     * or any of the six fields below being null, falls through to the hiding publish at the end.
     */
    private void updateDashClock() {
        Logger.d(TAG, "updateDashClock");

        final Location dashlockLocation = App.mGpsLocation;
        if (dashlockLocation != null) {
            final LocationWeather locationWeather = dashlockLocation.getLocationWeather();
            if (locationWeather != null) {

                final WeatherForecasts weatherForecast = locationWeather.getFirstWeatherForecast();
                if (weatherForecast != null) {

                    final WeatherDaySummary weatherDay = weatherForecast.getWeatherDay();
                    if (weatherDay != null) {

                        final Integer windSpeed = weatherDay.getWindSpeed();
                        final String windDirection = weatherDay.getWindDirection();
                        final Integer weatherType = weatherDay.getWeatherType();
                        final String weatherDescription = weatherDay.getWeatherDescription();
                        final Integer maxTemperature = weatherDay.getMaxTemp();
                        final Integer minTemperature = weatherDay.getMinTemp();

                        if (weatherType != null && weatherDescription != null &&
                                maxTemperature != null && minTemperature != null &&
                                windSpeed != null && windDirection != null) {

                            // The expanded body starts with the wind line and may gain more lines
                            // below.
                            StringBuilder expandedBody = new StringBuilder(getString(R.string.dashclockWind, windSpeed, Helper.getWindSpeedUnit(), windDirection));

                            String status;
                            // At night the status shows the minimum temperature and by day the
                            // maximum, both with the user's temperature unit.
                            if (locationWeather.getIsNight()) {
                                status = getString(R.string.dashclockSummaryMin, minTemperature, Helper.getTemperatureUnit());
                            } else {
                                status = getString(R.string.dashclockSummaryMax, maxTemperature, Helper.getTemperatureUnit());
                            }

                            String title = getString(R.string.dashclockTitle, weatherDescription, status);

                            // UV, pollen and pollution lines are added only by day, and each is
                            // skipped when its value is null.
                            if (!locationWeather.getIsNight()) {
                                addEnvironmentVariable(expandedBody, weatherDay.getUvIndexString(), R.string.uvDescriptor);
                                addEnvironmentVariable(expandedBody, weatherDay.getPollenIndexString(), R.string.pollenDescriptor);
                                addEnvironmentVariable(expandedBody, weatherDay.getPollutionIndexString(), R.string.pollutionDescriptor);
                            }

                            // Forecast index 1 supplies the tomorrow line; it is optional and
                            // never stops the publish.
                            WeatherForecasts forecastTomorrow = locationWeather.getWeatherForecast(1);
                            if (forecastTomorrow != null) {
                                WeatherDaySummary weatherDayTomorrow = forecastTomorrow.getWeatherDay();
                                if (weatherDayTomorrow != null) {
                                    final String weatherDescriptionTomorrow = weatherDayTomorrow.getWeatherDescription();
                                    if (weatherDescriptionTomorrow != null) {
                                        expandedBody.append(getString(R.string.dashclockForecastTomorrow, weatherDescriptionTomorrow));
                                    }
                                }
                            }

                            Logger.d(TAG, "updateDashClock: publishUpdate");

                            publishUpdate(new ExtensionData()
                                    .visible(true)
                                    .icon(Helper.getWeatherTypeResID(this, weatherType, Helper.WeatherGraphicSize.SMALL_REVERSE))
                                    .status(status)
                                    .expandedTitle(title)
                                    .expandedBody(expandedBody.toString())
                                    .clickIntent(new Intent(this, MainActivity.class))
                            );

                            // Returns here so the hiding publish below runs only when data was
                            // incomplete.
                            return;
                        }
                    }
                }
            }
        }

        // Hides the extension instead of showing partial text.
        publishUpdate(new ExtensionData()
                .visible(false)
        );
    }

    /**
     * Appends a newline, the descriptor text, a space and the value, so a value "3" adds "\n" +
     * descriptor + " 3"; a null value adds nothing, leaving no blank line.
     */
    private void addEnvironmentVariable(StringBuilder stringBuilder, String value, int resourceId){
        if(value != null){
            stringBuilder.append("\n");
            stringBuilder.append(App.context.getString(resourceId));
            stringBuilder.append(" ");
            stringBuilder.append(value);
        }
    }

    /**
     * Static so any code can request a refresh without holding the extension.
     */
    public static void updateDashClockWidgets() {
        // Update DashClock widgets
        if (App.SUPPORTS_API_16_JELLY_BEAN) {
            // Sent only when App.SUPPORTS_API_16_JELLY_BEAN is true; otherwise the call does
            // nothing.
            LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent("bbc.mobile.weather.dashclock.refresh"));
        }

    }

}
