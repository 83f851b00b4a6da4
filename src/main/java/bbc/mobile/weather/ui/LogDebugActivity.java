/*
 * Shows a diagnostics screen. onCreate gathers display metrics, widget refresh times, app-rater
 * counters and the current remote configuration, joins them into one HTML string and renders it in
 * a TextView. A button opens a confirm dialog whose positive action runs sendDebugEmail, which
 * writes a log file, exposes it through a FileProvider content URI and attaches it to an email
 * intent. No state is kept in fields; every value is read from the app's singletons and
 * preferences when the activity is created, so the text shows the state at that moment only.
 */
package bbc.mobile.weather.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bbc.mobile.weather.App;
import bbc.mobile.weather.AppInfo;
import bbc.mobile.weather.R;
import bbc.mobile.weather.utils.AppRater;
import bbc.mobile.weather.utils.ConfigManager;
import bbc.mobile.weather.utils.DebugLogUtils;
import bbc.mobile.weather.utils.PermissionPreferences;
import bbc.mobile.weather.utils.WidgetRepository;
import bbc.mobile.weather.widget.WidgetInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * This activity displays debug info relating to the app
 */
public class LogDebugActivity extends BaseActivity {

    /**
     * A new log file is created on every call; the email fails before sending if FileProvider
     * cannot map the file under its authority, since getUriForFile throws for paths it does not
     * serve.
     */
    private void sendDebugEmail() {
        // The returned file is turned into a content URI three times below with the same
        // authority, so all three URIs name the same file.
        File log = DebugLogUtils.createLogFile(this);

        // Grants read access on the log's content URI to one named package ahead of time, in
        // addition to the grant flag set on the intent below.
        grantUriPermission("com.google.android.gm",
                FileProvider.getUriForFile(this, "bbc.mobile.weather.fileprovider", log),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Email form
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The flag lets whichever app handles the intent read the content URIs carried in the
        // intent.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A bare "mailto:" with ACTION_SENDTO limits handlers to email apps; the recipients come
        // from EXTRA_EMAIL, not from the URI.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, AppInfo.DIAGNOSTICS_EMAILS);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics report @ " + n.a.a.f0.a_2.b("HH:mm dd/MM/yyyy").a(new n.a.a.b_2(new Date())));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Bug Report\n\nApp Version Code: 30325\n\nApp Version Name: 4.0.6\n\nApp Build Date: 2020/01/07 15:07\n\nDevice type: phone");
        // The same URI goes in EXTRA_STREAM as the attachment and in ClipData, which is where the
        // read-grant flag applies its permission for the receiving app.
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "bbc.mobile.weather.fileprovider", log));
        emailIntent.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(this, "bbc.mobile.weather.fileprovider", log)));

        // resolveActivity returns null when no app can take the intent; checking avoids an
        // exception from startActivity and shows a toast instead.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        } else {
            Toast.makeText(this, "Unable to open email app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes sendDebugEmail as the positive-button action of a confirm dialog built by
     * DebugLogUtils, so no log file is written until that listener runs.
     */
    private void showEmailLogDialog(Context context) {

        DebugLogUtils.showConfirmDialog(
                context,
                "Email Device Logs",
                "Would you like to email the device logs for debug purposes?", "Send", "Cancel",
                (dialog, which) -> sendDebugEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_debug);

        // Real pixel sizes of the default display; they are shown next to the Configuration value,
        // giving two independently computed smallest-width figures.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);

        Configuration conf = this.getResources().getConfiguration();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float widthInDp = width / metrics.density;
        float heightInDp = height / metrics.density;
        // E.g. 1440 x 2560 px at density 3.5 gives about 411.4 x 731.4 dp, so the smallest width
        // is about 411.4.
        float smallestWidth = Math.min(widthInDp, heightInDp);

        // Configuration holds smallestScreenWidthDp as an int, so it can differ slightly from the
        // float computed above.
        String smallestWidthFromConfig = String.valueOf(conf.smallestScreenWidthDp);

        // Widget refresh info
        List<WidgetInfo> widgets = WidgetRepository.INSTANCE.getWidgets(PermissionPreferences.getPreferences(this));

        // One entry per stored widget: its id, a label, its last update time and an HTML line
        // break; with no widgets this section stays empty.
        StringBuilder widgetString = new StringBuilder();
        for (WidgetInfo selector : widgets) {
            widgetString.append("Widget with id: ").append(selector.getWidgetId()).append("\n");
            // Html.fromHtml treats the "\n" characters as ordinary whitespace, so on screen only
            // the "<br />" starts a new line.
            widgetString.append("Updated at: ").append("\n");
            long updatedTime = selector.getLastUpdated();
            widgetString.append(new n.a.a.b_2(updatedTime));
            widgetString.append("<br />");
        }

        // The cast expects activity_log_debug to give a TextView for this id; any other view type
        // would throw ClassCastException.
        TextView debugView = (TextView) findViewById(R.id.debug);
        // Sections under h3 headings cover the application, the screen, the app rater, the
        // configuration and the widget refresh data, each value fetched while the string is built.
        // ConfigManager's getInstance is called again for every field. The config last-updated
        // value is multiplied by 1000L, turning seconds into milliseconds; the long literal makes
        // that product a long rather than an int.
        String fallbackLogtextFormattedForHtmlDisplay =
                "<h3>Application details</h3>" +
                        "<b>Application version: </b>" + AppInfo.APP_VERSION + "<br />" +
                        "<br />" +
                        "<b>Application id: </b>bbc.mobile.weather<br />" +
                        "<b>Application build variant: </b>" + AppInfo.BUILD_VARIANT + "<br />" +
                        "<b>Android API: </b>" + Build.VERSION.SDK_INT + "<br />" +
                        "<br />" +
                        "<h3>Screen</h3>" +
                        "<b>DPI: </b>" + metrics.densityDpi + "<br />" +
                        "<b>Width x Height (px): </b>" + width + " x " + height + "<br />" +
                        "<b>Width x Height (dp): </b>" + widthInDp + " x " + heightInDp + "<br />" +
                        "<b>Smallest width (from DisplayMetrics): </b>" + smallestWidth + "<br />" +
                        "<b>Smallest width (from Configuration): </b>" + smallestWidthFromConfig + "<br />" +
                        "<b>Layout qualifier identified as: </b>" + getLayoutType().name() + "<br />" +
                        "<b>Device identified as: </b>" + getDeviceType().name() + "<br />" +
                        "<br />" +
                        "<h3>App Rater </h3>" +
                        "<b>Counter: </b>" + AppRater.getLaunchCounter(this) + "<br />" +
                        "<b>Enough launches until prompt? </b>" + AppRater.hasEnoughLaunches(this) + "<br />" +
                        "<b>Enough days until prompt? </b>" + AppRater.hasEnoughDaysUntilPrompt(this) + "<br />" +
                        "<b>Enough days to remind again? </b>" + AppRater.hasEnoughDaysToRemindAgain(this) + "<br />" +
                        "<b>Days between first launch and now: </b>" + AppRater.getDaysSinceFirstLaunch(this) + "<br />" +
                        "<b>First launch: </b>" + n.a.a.f0.a_2.b("dd-MM-YYYY").a
                        (new n.a.a.b_2(AppRater.getFirstLaunchTime(App.getContext()))) + "<br />" +
                        "<b>Remind me later: </b>" + n.a.a.f0.a_2.b("dd-MM-YYYY HH:mm:ss").a
                        (new n.a.a.b_2(AppRater.getRemindLaterTime(App.getContext()))) + "<br />" +
                        "<b>Should show again: </b>" + AppRater.shouldShowAgain(this) + "<br />" +
                        "<br />" +
                        "<h3>Configuration</h3>" +
                        "<b>Config last updated: </b>" + n.a.a.f0.a_2.b("dd-MM-YYYY HH:mm:ss").a(new n.a.a.b_2((ConfigManager.Companion.getInstance().getLastUpdated() * 1000L))) + "<br />" +
                        "<b>Config Version: </b>" + AppInfo.APP_VERSION + "." + ConfigManager.Companion.getInstance().getVersion() + "<br />" +
                        "<br />" +
                        "<b>CONFIG_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getConfigBaseUrl() + "<br />" +
                        "<b>LOCATION_SEARCH_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocationSearchBaseUrl() + "<br />" +
                        "<b>POSTCODE_LOOKUP_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getPostcodeLookupBaseUrl() + "<br />" +
                        "<b>LOCATION_GEO_LOOKUP_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocationGeoLookupBaseUrl() + "<br />" +
                        "<b>WEATHER_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getWeatherBaseUrl() + "<br />" +
                        "<b>LOCAL_WARNINGS_BASE_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocalWarningsBaseUrl() + "<br />" +
                        "<b>UK_WARNINGS_URL:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getUkWarningsUrl() + "<br />" +
                        "<br />" +
                        "<b>WEATHER_PATH:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getWeatherPath() + "<br />" +
                        "<b>LOCATION_SEARCH_PATH:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocationSearchPath() + "<br />" +
                        "<b>POSTCODE_LOOKUP_PATH:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getPostcodeLookupPath() + "<br />" +
                        "<b>LOCATION_GEO_LOOKUP_PATH:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocationGeoLookupPath() + "<br />" +
                        "<b>LOCAL_WARNINGS_PATH:</b> <br />" + ConfigManager.Companion.getInstance().getConfig().getLocalWarningsPath() + "<br />" +
                        "<br />" +
                        "<b>ALLOW_LOCATION_SEARCH:</b> " + ConfigManager.Companion.getInstance().getConfig().getAllowLocationSearch() + "<br />" +
                        "<b>ALLOW_REVERSE_GEO_LOCATION_LOOKUPS:</b> " + ConfigManager.Companion.getInstance().getConfig().getAllowReverseGeoLocationLookups() + "<br />" +
                        "<b>ALLOW_WEATHER_REQUESTS:</b> " + ConfigManager.Companion.getInstance().getConfig().getAllowWeatherRequests() + "<br />" +
                        "<b>ALLOW_LOCAL_WARNINGS_REQUESTS:</b> " + ConfigManager.Companion.getInstance().getConfig().getAllowWeatherRequests() + "<br />" +
                        "<b>ALLOW_UK_WARNINGS_REQUESTS:</b> " + ConfigManager.Companion.getInstance().getConfig().getAllowUkWarningsRequests() + "<br />" +
                        "<br />" +
                        "<b>MAX_SIMULTANEOUS_REQUESTS:</b> " + ConfigManager.Companion.getInstance().getConfig().getMaxSimultaneousRequests() + "<br />" +
                        "<b>REPEAT_FAILED_REQUEST_AFTER_SECONDS:</b> " + ConfigManager.Companion.getInstance().getConfig().getRepeatFailedRequestAfterSeconds() + "<br />" +
                        "<b>CONFIG_POLLING_RATE_SECONDS:</b> " + ConfigManager.Companion.getInstance().getConfig().getConfigPollingRateSeconds() + "<br />" +
                        "<b>MAXIMUM_FAVOURTES:</b> " + ConfigManager.Companion.getInstance().getConfig().getMaximumFavourites() + "<br />" +
                        "<br />" +
                        "<b>DATA_STALE_AFTER_HOURS:</b> " + ConfigManager.Companion.getInstance().getConfig().getDataStaleAfterHours() + "<br />" +
                        "<b>DATA_EXPIRED_AFTER_HOURS:</b> " + ConfigManager.Companion.getInstance().getConfig().getDataExpiredAfterHours() + "<br />" +
                        "<br />" +
                        "<b>LOCATION_GEO_REQUEST_MIN_INTERVAL_MINUTES:</b> " + ConfigManager.Companion.getInstance().getConfig().getLocationGeoRequestMinIntervalMinutes() + "<br />" +
                        "<b>GEO_LOOKUP_CACHE_HOURS:</b> " + ConfigManager.Companion.getInstance().getConfig().getGeoLookupCacheHours() + "<br />" +
                        "<b>WEATHER_REQUEST_INTERVAL_MINUTES:</b> " + ConfigManager.Companion.getInstance().getConfig().getWeatherRequestIntervalMinutes() + "<br />" +
                        "<b>LOCAL_WARNINGS_REQUEST_INTERVAL_MINUTES:</b> " + ConfigManager.Companion.getInstance().getConfig().getLocalWarningsRequestIntervalMinutes() + "<br />" +
                        "<b>WIDGET_REFRESH_DATA: </b> <br />" + widgetString.toString();
        // Html.fromHtml converts the tags to styled text, so the TextView shows bold labels and
        // headings rather than raw markup.
        debugView.setText(Html.fromHtml(fallbackLogtextFormattedForHtmlDisplay));

        Button button = (Button) findViewById(R.id.debug_log_button);
        // The click only opens the confirm dialog, with this activity as its context; sending
        // happens later through the dialog's positive action.
        button.setOnClickListener(v -> showEmailLogDialog(LogDebugActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home (up) button behaves like back; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
