/*
 * Diagnostic screen built once in onCreate. It measures the display, reads app rater counters and
 * timestamps, and dumps the remote configuration. Each item is appended as an HTML fragment to one
 * string, which is rendered into a single TextView. Nothing refreshes afterwards, so the values
 * reflect the moment the activity was created. The up button returns through onBackPressed.
 */
package bbc.mobile.weather.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.TextView;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.util.AppRater;
import bbc.mobile.weather.util.DeviceUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        // Straight away calculate the screen details
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics with the default display's current size, which follows orientation, so
        // width and height swap on rotation.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Configuration config = getResources().getConfiguration();
        int widthPx = displayMetrics.widthPixels;
        int heightPx = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // Pixels divided by density give dp. For example, 1080 x 1920 px at density 3.0 yields 360
        // x 640 dp.
        float widthDp = (float)widthPx / (float)density;
        float heightDp = (float)heightPx / (float)density;
        // Taking the minimum makes the value independent of orientation: min(360, 640) = 360 in
        // either rotation.
        float smallestWidthDp = Math.min(widthDp, heightDp);
        // Placeholder shown below HONEYCOMB_MR2, where Configuration has no smallestScreenWidthDp
        // field.
        String smallestScreenWidth = "--";

        // The Configuration value is printed beside the computed one so the two can be compared;
        // they may differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            smallestScreenWidth = String.valueOf(config.smallestScreenWidthDp);
        }

        TextView UIDebug = (TextView) findViewById(R.id.debug);
        // Built by repeated concatenation. Each label is bold, each value ends in a line break,
        // and each section heading is an h3.
        String debug = "";

        // Append all of the application details
        debug = debug + "<h3>Application details</h3>";
        // Version and build variant come from constants; the API level comes from the running
        // platform.
        debug = debug + "<b>Application version: </b>" + Constants.LONG_VERSION + "<br />";
        debug = debug + "<br /><b>Application id: </b>" + "bbc.mobile.weather" + "<br />";
        debug = debug + "<b>Application build variant: </b>" + Constants.BUILD_VARIANT + "<br />";
        debug = debug + "<b>Android API: </b>" + Build.VERSION.SDK_INT + "<br />";

        // Screen Details
        debug = debug + "<br /><h3>Screen</h3>";
        debug = debug + "<b>DPI: </b>" + displayMetrics.densityDpi + "<br />";
        debug = debug + "<b>Width x Height (px): </b>" + widthPx + " x " + heightPx + "<br />";
        debug = debug + "<b>Width x Height (dp): </b>" + widthDp + " x " + heightDp + "<br />";
        debug = debug + "<b>Smallest width (from DisplayMetrics): </b>" + smallestWidthDp + "<br />";
        debug = debug + "<b>Smallest width (from Configuration): </b>" + smallestScreenWidth + "<br />";
        // Layout and device types come from DeviceUtil's classification and are printed by enum
        // name.
        debug = debug + "<b>Layout qualifier identified as: </b>" + DeviceUtil.getInstance().getLayoutType().name() + "<br />";
        debug = debug + "<b>Device identified as: </b>" + DeviceUtil.getInstance().getDeviceType().name() + "<br />";

        // AppRater Details
        debug = debug + "<br /><h3>App Rater </h3>";
        // Each rater line is a separate AppRater call with this activity as context. The two
        // timestamp lines below use the application context instead.
        debug = debug + "<b>Counter: </b>" + AppRater.getCounter(this) + "<br />";
        debug = debug + "<b>Enough launches until prompt? </b>" + AppRater.enoughLaunchesUntilPrompt(this) + "<br />";
        debug = debug + "<b>Enough days until prompt? </b>" + AppRater.enoughDaysUntilPrompt(this) + "<br />";
        debug = debug + "<b>Enough days to remind again? </b>" + AppRater.enoughDaysToRemindAgain(this) + "<br />";
        debug = debug + "<b>Days between first launch and now: </b>" + AppRater.daysBetween(this) + "<br />";
        // Stored timestamps are wrapped in Joda DateTime values and printed in the default time
        // zone. First launch keeps only the date, while the reminder line adds the time.
        debug = debug + "<b>First launch: </b>" + DateTimeFormat.forPattern("dd-MM-YYYY")
                .print(new DateTime(AppRater.getTimestamp(App.getContext()))) + "<br />";
        debug = debug + "<b>Remind me later: </b>" + DateTimeFormat.forPattern("dd-MM-YYYY HH:mm:ss")
                .print(new DateTime(AppRater.getLaterTimestamp(App.getContext()))) + "<br />";
        debug = debug + "<b>Should show again: </b>" + AppRater.shouldShowAgain(this) + "<br />";

        // Remote Config
        debug = debug + "<br /><h3>Configuration</h3>";
        debug = debug + "<b>Environment: </b>" + App.getEnvironment().toString() + "<br />";
        // Shows the config's own timestamp with both date and time.
        debug = debug + "<b>Config last updated: </b>" + DateTimeFormat.forPattern("dd-MM-YYYY HH:mm:ss")
                .print(new DateTime(App.getConfig().getTimestamp())) + "<br />";
        // Printed as the app's long version, a dot, then the config version. For example, a long
        // version of 1.2.3 with config version 7 prints 1.2.3.7.
        debug = debug + "<b>Config Version: </b>" + Constants.LONG_VERSION + "." + App.getConfig().getConfigVersion() + "<br />";

        // Remote Config Base URL values
        debug = debug + "<br /><b>CONFIG_BASE_URL:</b> <br />" + App.getConfig().getSettings().getConfigBaseUrl() + "<br />";
        debug = debug + "<b>LOCATION_SEARCH_BASE_URL:</b> <br />" + App.getConfig().getSettings().getLocationSearchBaseUrl() + "<br />";
        debug = debug + "<b>POSTCODE_LOOKUP_BASE_URL:</b> <br />" + App.getConfig().getSettings().getPostcodeLookupBaseUrl() + "<br />";
        debug = debug + "<b>LOCATION_GEO_LOOKUP_BASE_URL:</b> <br />" + App.getConfig().getSettings().getLocationGeoLookupBaseUrl() + "<br />";
        debug = debug + "<b>WEATHER_BASE_URL:</b> <br />" + App.getConfig().getSettings().getWeatherBaseUrl() + "<br />";
        debug = debug + "<b>LOCAL_WARNINGS_BASE_URL:</b> <br />" + App.getConfig().getSettings().getLocalWarningsBaseUrl() + "<br />";
        debug = debug + "<b>UK_WARNINGS_URL:</b> <br />" + App.getConfig().getSettings().getUkWarningsUrl() + "<br />";

        // Remote Config Path Values
        debug = debug + "<br /><b>WEATHER_PATH:</b> <br />" + App.getConfig().getSettings().getWeatherPath() + "<br />";
        debug = debug + "<b>LOCATION_SEARCH_PATH:</b> <br />" + App.getConfig().getSettings().getLocationSearchPath() + "<br />";
        debug = debug + "<b>POSTCODE_LOOKUP_PATH:</b> <br />" + App.getConfig().getSettings().getPostcodeLookupPath() + "<br />";
        debug = debug + "<b>LOCATION_GEO_LOOKUP_PATH:</b> <br />" + App.getConfig().getSettings().getLocationGeoLookupPath() + "<br />";
        debug = debug + "<b>LOCAL_WARNINGS_PATH:</b> <br />" + App.getConfig().getSettings().getLocalWarningsPath() + "<br />";

        // Remote Config Boolean Values
        debug = debug + "<br /><b>ALLOW_LOCATION_SEARCH:</b> " + App.getConfig().getSettings().allowLocationSearch() + "<br />";
        debug = debug + "<b>ALLOW_REVERSE_GEO_LOCATION_LOOKUPS:</b> " + App.getConfig().getSettings().allowReverseGeoLocationLookups() + "<br />";
        debug = debug + "<b>ALLOW_WEATHER_REQUESTS:</b> " + App.getConfig().getSettings().allowWeatherRequests() + "<br />";
        debug = debug + "<b>ALLOW_LOCAL_WARNINGS_REQUESTS:</b> " + App.getConfig().getSettings().allowLocalWarningsRequests() + "<br />";
        debug = debug + "<b>ALLOW_UK_WARNINGS_REQUESTS:</b> " + App.getConfig().getSettings().allowUkWarningsRequests() + "<br />";

        // Remote Config Integer Values
        debug = debug + "<br /><b>MAX_SIMULTANEOUS_REQUESTS:</b> " + App.getConfig().getSettings().getMaxSimultaneousRequests() + "<br />";
        debug = debug + "<b>REPEAT_FAILED_REQUEST_AFTER_SECONDS:</b> " + App.getConfig().getSettings().getRepeatFailedRequestAfterSeconds() + "<br />";
        debug = debug + "<b>CONFIG_POLLING_RATE_SECONDS:</b> " + App.getConfig().getSettings().getConfigPollingRateSeconds() + "<br />";
        debug = debug + "<b>MAXIMUM_FAVOURTES:</b> " + App.getConfig().getSettings().getMaximumFavourites() + "<br />";

        // Remote Config Hours Values
        debug = debug + "<br /><b>DATA_STALE_AFTER_HOURS:</b> " + App.getConfig().getSettings().getDataStaleAfterHours() + "<br />";
        debug = debug + "<b>DATA_EXPIRED_AFTER_HOURS:</b> " + App.getConfig().getSettings().getDataExpiredAfterHours() + "<br />";

        // Remote Config Minutes Values
        debug = debug + "<br /><b>LOCATION_GEO_REQUEST_MIN_INTERVAL_MINUTES:</b> " + App.getConfig().getSettings().getLocationGeoRequestMinIntervalMinutes() + "<br />";
        debug = debug + "<b>GEO_LOOKUP_CACHE_HOURS:</b> " + App.getConfig().getSettings().getGeoLookupCacheHours() + "<br />";
        debug = debug + "<b>WEATHER_REQUEST_INTERVAL_MINUTES:</b> " + App.getConfig().getSettings().getWeatherRequestIntervalMinutes() + "<br />";
        // The final entry has no trailing line break.
        debug = debug + "<b>LOCAL_WARNINGS_REQUEST_INTERVAL_MINUTES:</b> " + App.getConfig().getSettings().getLocalWarningsRequestIntervalMinutes();

        // Html.fromHtml turns the b, h3 and br tags into styled text before it is shown.
        UIDebug.setText(Html.fromHtml(debug));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch (item.getItemId()) {
            // The up arrow behaves like the back key rather than navigating to a parent activity.
            case android.R.id.home:
                onBackPressed();
                returnVal = true;
                break;
            default:
                // Other items go to the superclass, and its return value is passed on.
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }
}
