/*
 * Fetches a location's JSON weather feed and builds a LocationWeather holding one WeatherForecasts
 * per day, each with its timeslots. getLocationWeather first gates on config and app state,
 * loading or polling config when needed, then builds the URL from the server type or from config
 * settings and parses it through the inherited getJson. After parsing it may refresh config,
 * either because the server environment changed or because the feed reports a new configuration
 * status. While copying timeslots it marks the first early-morning slot of each day, and every
 * later slot of that day, as belonging to the following calendar day. A lazily created static
 * instance and a static debug URL override are shared by all callers.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.WeatherDayTimeslot;
import bbc.mobile.weather.datamodel.WeatherForecasts;
import bbc.mobile.weather.json.ConfigStatus;
import bbc.mobile.weather.json.WeatherJson;

import java.net.SocketTimeoutException;
import java.util.Calendar;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;

public class WeatherFeedHandler extends JsonFeedHandler {

    private static final String TAG = "WeatherFeedHandler";

    /**
     * Created on the first getWeatherFeedHandler call and reused after that.
     */
    private static WeatherFeedHandler weatherFeedHandler;

    protected WeatherFeedHandler() {
    }

    public static WeatherFeedHandler getWeatherFeedHandler() {
        if (weatherFeedHandler == null)
            weatherFeedHandler = new WeatherFeedHandler();
        return weatherFeedHandler;
    }

    protected String getTag() {
        return TAG;
    }

    /**
     * Static, so other code can check the same three conditions without an instance: the config
     * flag, defaulting to true; the app not suspended; and no forced upgrade.
     */
    public static boolean areWeatherRequestsAllowed() {
        return App.getBooleanConfigSetting("AllowWeatherRequests", true) && !isAppSuspended() && !Helper.userMustUpgradeApp();
    }

    // URLs with Placeholders
    // "http://open.{serverType}.quarator.co.uk/weather/feeds/en/{locid}/location-weather.json"
    private static final String LOCATION_ID_PLACEHOLDER = "{locid}";

    /**
     * When non-null, it replaces the request URL built from the configuration.
     */
    public static String debugOverideUrl = null;

    /**
     * Returns null when weather requests are not allowed; otherwise network, timeout and parse
     * failures surface as the declared exceptions.
     */
    public LocationWeather getLocationWeather(String locationId, HasServerEnvironmentChanged hasServerEnvironmentChanged)
            throws RestClientException, SocketTimeoutException, HttpMessageNotReadableException {

        LocationWeather lw = null;
        if (allowWeatherRequests()) {

            String requestUrl = null;
            if (hasServerEnvironmentChanged == HasServerEnvironmentChanged.YES) {
                // With a changed environment the configured WeatherBaseUrl is bypassed and the
                // base URL is built directly from the current server type.
                requestUrl = "http://open." + Helper.getServerType() + ".quarator.co.uk/weather/feeds/en/";
            }
            else {
                requestUrl = App.getStringConfigSetting("WeatherBaseUrl", "http://open." + Helper.getServerType() + ".quarator.co.uk/weather/feeds/en/");
            }
            // Every "{locid}" in base plus path is replaced, so locationId must be non-null
            // because String.replace throws on a null replacement.
            requestUrl = requestUrl.concat(App.getStringConfigSetting("WeatherPath", "{locid}/location-weather.json"))
                                   .replace(LOCATION_ID_PLACEHOLDER, locationId);

            // Debugging Only. Override the Live data feed URL.
            if (debugOverideUrl != null) {
                requestUrl = String.format(debugOverideUrl, locationId);
            }
            // Debugging Only. Override the Live data feed URL.
            if (debugOverideUrl != null) {
                requestUrl = debugOverideUrl;
            }

            WeatherJson twj = getJson(requestUrl, WeatherJson.class);

            // This loop only logs each day's forecast; the data itself is copied further down.
            WeatherJson.ForecastDetail[] fd = twj.getForecasts();
            for (WeatherJson.ForecastDetail f : fd) {
                Logger.d(TAG, f.toString());
            }
            Logger.d(TAG, twj.toString());

            // If the serverType has changed or there is a new configuration status, update the config.
            if (hasServerEnvironmentChanged == HasServerEnvironmentChanged.YES || updateConfigStatus(getConfigStatus(twj)))
                updateConfig(hasServerEnvironmentChanged);

            // Built only after the optional config refresh above, and because that check
            // short-circuits, updateConfigStatus is consulted only when the environment has not
            // changed. The last argument records the fetch time in milliseconds, separate from the
            // feed's own lastUpdated value.
            lw = new LocationWeather(twj.getLocation().getGeoId(),
                                     twj.getLocation().getGssId(),
                                     twj.getLocation().getName(),
                                     twj.getIsNight(),
                                     twj.getLastUpdated(),
                                     System.currentTimeMillis());

            WeatherJson.ForecastDetail[] dailyForecasts = twj.getForecasts();
            for (WeatherJson.ForecastDetail forecastDetail : dailyForecasts) {

                // The summary report supplies the daily figures; the detailed reports below supply
                // the timeslots.
                WeatherJson.ForecastSummaryReport fsr = forecastDetail.getSummary().getReport();

                WeatherForecasts wf = new WeatherForecasts(fsr.getLocalDate(), fsr.getWeatherType(), fsr.getWeatherTypeText(),
                                                           fsr.getMaxTempC(), fsr.getMinTempC(), fsr.getMaxTempF(), fsr.getMinTempF(),
                                                           fsr.getMostLikelyHighTemperatureC(), fsr.getMostLikelyHighTemperatureF(),
                                                           fsr.getMostLikelyLowTemperatureC(), fsr.getMostLikelyLowTemperatureF(),
                                                           fsr.getWindDirection(), fsr.getWindDirectionFull(),
                                                           fsr.getWindSpeedMph(), fsr.getWindSpeedKph(), fsr.getSunrise(), fsr.getSunset(),
                                                           fsr.getPollenIndex(), fsr.getPollutionIndex(), fsr.getUVIndex());

                // Reset for each day. Once it is set, every later slot of that day is constructed
                // with the next-day flag and is not checked again.
                boolean isNextDayReading = false;

                WeatherJson.timeslotReport[] timeslots = forecastDetail.getDetailed().getReports();
                for (WeatherJson.timeslotReport tr : timeslots) {

                    // Slots with no timeslot string are dropped entirely.
                    String timeslot = tr.getTimeslot();
                    if (timeslot != null) {

                        WeatherDayTimeslot wdt = new WeatherDayTimeslot(tr.getTimeslot(), tr.getTimeslotLength(), tr.getWeatherType(),
                                                                        tr.getWeatherTypeText(), tr.getTemperatureC(), tr.getTemperatureF(),
                                                                        tr.getWindDirection(), tr.getWindDirectionFull(),
                                                                        tr.getWindSpeedMph(), tr.getWindSpeedKph(),
                                                                        tr.getHumidity(), tr.getVisibility(), tr.getPressure(), isNextDayReading,
                                                                        tr.getLowerMaxTemperatureC(), tr.getLowerMaxTemperatureF(),
                                                                        tr.getUpperMaxTemperatureC(), tr.getUpperMaxTemperatureF(),
                                                                        tr.getLowerMinTemperatureC(), tr.getLowerMinTemperatureF(),
                                                                        tr.getUpperMinTemperatureC(), tr.getUpperMinTemperatureF(),
                                                                        tr.getMostLikelyHighTemperatureC(), tr.getMostLikelyHighTemperatureF(),
                                                                        tr.getMostLikelyLowTemperatureC(), tr.getMostLikelyLowTemperatureF(),
                                                                        tr.getDayGroup(), tr.getGustSpeedKph(), tr.getGustSpeedMph());

                        // The first "HH:mm" timeslot before 06:00 starts the following day.
                        if (!isNextDayReading && timeslot.length() == 5) {
                            try {
                                // Only five-character values such as "HH:mm" are checked: "03:00"
                                // gives 3 < 6 and is flagged, while "21:00" is not. A non-numeric
                                // hour throws NumberFormatException, which is caught, so that slot
                                // stays unflagged and is still added.
                                if (Integer.parseInt(timeslot.substring(0, 2)) < 6) {
                                    isNextDayReading = true;
                                    // Set explicitly because this slot was constructed before the
                                    // flag changed, with isNextDay still false.
                                    wdt.setIsNextDay(true);
                                    // The column label uses the forecast's local date plus one
                                    // day, worked out in the default time zone.
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(wf.getWeatherDay().getLocalDate());
                                    cal.add(Calendar.DAY_OF_MONTH, 1);
                                    wdt.setColumnDayName(Helper.showDay(cal.getTime(), true));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Added whether or not it was flagged, so slot order follows the feed.
                        wf.getWeatherDay().addTimeslot(wdt);
                    }
                }
                lw.addWeather(wf);
            }
        }

        return lw;
    }

    /**
     * Convenience overload for callers when the server environment has not changed.
     */
    public LocationWeather getLocationWeather(String locationId)
            throws RestClientException, SocketTimeoutException, HttpMessageNotReadableException {
        return getLocationWeather(locationId, HasServerEnvironmentChanged.NO);
    }

    /**
     * Loads config first if none is present. If requests are still blocked, pollConfig runs and
     * the check is repeated only when it returns true, so fresh config can lift a block.
     */
    private boolean allowWeatherRequests() {
        return (App.mConfig != null || updateConfig()) && (areWeatherRequestsAllowed() || (pollConfig() && areWeatherRequestsAllowed()));
    }

    // Weather Configuration and Device Flag information.
    private ConfigStatus getConfigStatus(WeatherJson twj) {
        // A feed without a configStatus block yields a default ConfigStatus.
        ConfigStatus result = new ConfigStatus();
        if (twj.getConfigStatus() != null) {
            result.setSharedFlagpole(twj.getConfigStatus().isSharedFlagpolesAreNormal());
            if (twj.getConfigStatus().getOsTypes() != null) {
                // The Android flagpole and config versions are set only when an "android" entry
                // exists; otherwise they keep their defaults.
                if (twj.getConfigStatus().getOsTypes().get("android") != null) {
                    result.setAndroidFlagpole(twj.getConfigStatus().getOsTypes().get("android").isFlagpoleIsNormal());
                    result.setVersions(twj.getConfigStatus().getOsTypes().get("android").getConfigVersions());
                }
            }
        }
        return result;
    }

}
