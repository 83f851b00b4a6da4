/*
 * Fetches the JSON warnings feed for one area code and turns it into a LocationWarnings holding
 * each day's list of warning IDs plus the details of every warning those days reference.
 * getLocationWarnings first checks config and app state, then builds the request URL either from
 * the server type or from config settings, substitutes the area code and parses the response
 * through the inherited getJson. Each feed day's offset is adjusted by calculateDayOffset against
 * forecasts already stored in App.mLocations, so that warning days line up with forecast days.
 * Callers reach the class through getWarningsFeedHandler, which creates a single shared instance
 * on first call.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.WeatherForecasts;
import bbc.mobile.weather.json.WarningsJson;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;

public class WarningsFeedHandler extends JsonFeedHandler {

    protected final String TAG = "WarningsFeedHandler";
    /**
     * Single shared instance, created on the first getWarningsFeedHandler call and returned on
     * every later call.
     */
    private static WarningsFeedHandler warningsFeedHandler;

    // URLs with Placeholders
    // "http://weather-warnings-publish.{serverType}.api.bbci.co.uk/feeds/en/{gssID}/warnings.json?timezone=Europe/London"
    private static final String GSS_ID_PLACEHOLDER = "{gssID}";

    protected WarningsFeedHandler() {
    }

    protected String getTag() {
        return TAG;
    }

    public static WarningsFeedHandler getWarningsFeedHandler() {
        if (warningsFeedHandler == null)
            warningsFeedHandler = new WarningsFeedHandler();
        return warningsFeedHandler;
    }

    /**
     * Returns null when warnings requests are not allowed; otherwise network, timeout and parse
     * failures surface as the declared exceptions rather than as a null result.
     */
    public LocationWarnings getLocationWarnings(String gssId, String locationId, HasServerEnvironmentChanged hasServerEnvironmentChanged)
            throws RestClientException, SocketTimeoutException, HttpMessageNotReadableException {

        LocationWarnings lw = null;
        if (allowWarningsRequests()) {

            String requestUrl = null;
            if (hasServerEnvironmentChanged == HasServerEnvironmentChanged.YES) {
                // With a changed environment the base URL comes from the server type: "live" or
                // "stage", in any case, add no segment, while any other type, e.g. "test", inserts
                // ".test" into the host name.
                requestUrl = "http://weather-warnings-publish" +
                       (Helper.getServerType().equalsIgnoreCase("live") || Helper.getServerType().equalsIgnoreCase("stage")
                        ? ""
                        : "." + Helper.getServerType()) +
                        ".api.bbci.co.uk/feeds/en/";
            }
            else {
                // With no environment change the configured base URL is used, falling back to the
                // built-in default.
                requestUrl = App.getStringConfigSetting("LocalWarningsBaseUrl", "http://weather-warnings-publish.api.bbci.co.uk/feeds/en/");
            }
            // String.replace swaps every "{gssID}" in base plus path, so gssId must be non-null
            // here because a null replacement throws.
            requestUrl = requestUrl.concat(App.getStringConfigSetting("LocalWarningsPath", "{gssID}/warnings.json?timezone=Europe/London"))
                                   .replace(GSS_ID_PLACEHOLDER, gssId);
            WarningsJson twj = getJson(requestUrl, WarningsJson.class);

            Logger.d(TAG, twj.toString());

            // Header fields come from the feed's own location block, but the location ID is the
            // caller's.
            lw = new LocationWarnings(twj.getLocation().getGssId(),
                                      locationId,
                                      twj.getLocation().getRegion(),
                                      twj.getLocation().getSubRegion(),
                                      twj.getDayOffsetZeroLocalDate(),
                                      twj.getLastUpdated());

            // Local date of day offset zero, used to adjust each day's offset.
            String dayOffsetZero = twj.getDayOffsetZeroLocalDate();

            // Gathers each warning ID once, in first-seen order across all days, so a warning
            // listed on several days is added to lw only once.
            LinkedHashSet<String> allWarnings = new LinkedHashSet<String>();
            for (WarningsJson.Day d : twj.getDays()) {
                int dayOffset = calculateDayOffset(gssId, d.getDayOffset(), dayOffsetZero, App.mLocations);
                LocationWarnings.Day day = lw.new Day(dayOffset, Arrays.asList(d.getWarnings()));
                lw.addDay(day);
                for (String s : d.getWarnings()) {
                    allWarnings.add(s);
                }
            }

            // For each warning...
            for (String s : allWarnings) {
                WarningsJson.Warning w = twj.getWarning(s);
                // An ID listed on a day but missing from the feed's warning lookup is skipped
                // here, though the day still lists it.
                if (w != null) {
                    lw.addWarning(s,
                                  w.getForecasterText(),
                                  w.getSafetyText(),
                                  w.getWarningText(),
                                  w.getWeather(),
                                  w.getModifiedTimestamp(),
                                  w.getValidFromTimestamp(),
                                  w.getValidToTimestamp(),
                                  w.getWarningLevel(),
                                  w.getWarningClass(),
                                  w.getWarningImpact(),
                                  w.getWarningLikelihood());

                    Logger.d(TAG, w.toString());
                }
            }
        }

        return lw;
    }

    /**
     * Needs an already loaded config; unlike the weather handler, it makes no attempt to load one.
     */
    private boolean allowWarningsRequests() {
        return App.mConfig != null && areWarningsRequestsAllowed();
    }

    /**
     * All three must hold: the config flag, which defaults to true; the app not suspended; and no
     * forced upgrade.
     */
    public static boolean areWarningsRequestsAllowed() {
        return App.getBooleanConfigSetting("AllowLocalWarningsRequests", true) && !isAppSuspended() && !Helper.userMustUpgradeApp();
    }

    /**
     * Finds the first stored location whose weather has the same gssId, with null matching null,
     * and compares that weather's first forecast date with dayOffsetZero parsed as an ISO 8601
     * date. Any difference, earlier or later, shifts the offset by one, so feed day 0 becomes 1
     * and day 2 becomes 3; with no match or no forecast the offset is returned unchanged.
     */
    private int calculateDayOffset(String gssId, int dayOffset, String dayOffsetZero, List<Location> locations) {
        int offset = dayOffset;

        boolean found = false;
        LocationWeather locationWeather = null;
        // The found flag is needed because locationWeather can be non-null after the loop without
        // having matched.
        for (Location location : locations) {
            locationWeather = location.getLocationWeather();
            if (locationWeather != null
                    && (gssId == null ? locationWeather.getGssId() == null : gssId.equals(locationWeather.getGssId()))) {
                found = true;
                break;
            }
        }

        if (found) {
            // Found a matching Location, and it has weather data.
            WeatherForecasts wf = locationWeather.getFirstWeatherForecast();
            if (wf != null) {
                Date forecast = wf.getWeatherDay().getLocalDate();
                Date requested = DateTimeUtils.getDate(DateTimeUtils.DateTimeFormats.ISO_8601_DATE, dayOffsetZero);
                // If the first forecast date differs from the warnings' day offset zero date,
                // shift the offset ahead by one day.
                if (!forecast.equals(requested)) {
                    offset = offset + 1;
                }
            }
        }

        return offset;
    }

}
