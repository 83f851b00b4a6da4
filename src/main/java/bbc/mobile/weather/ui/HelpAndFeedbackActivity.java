/*
 * Shows a help-and-feedback screen whose action-bar menu leads, through a confirmation dialog, to
 * a prefilled feedback email. onCreate sets up the layout and action bar, injects the analytics
 * tracker, restores the new-instance flag and then builds the dialog that onOptionsItemSelected
 * later shows. The flag is written as false in onSaveInstanceState and read back by restoreState,
 * so a page view is tracked on a fresh start but not when the activity is recreated from saved
 * state. Confirming the dialog runs sendFeedbackEmail, which gathers device, display and version
 * details and hands a mailto intent to an email app if one exists.
 */
package bbc.mobile.weather.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import javax.inject.Inject;

import bbc.mobile.weather.App;
import bbc.mobile.weather.AppInfo;
import bbc.mobile.weather.R;
import bbc.mobile.weather.analytics.AnalyticsService2;
import bbc.mobile.weather.analytics.events.AnalyticsEvents;
import bbc.mobile.weather.toast.ToastHelper;
import bbc.mobile.weather.utils.ConfigManager;
import bbc.mobile.weather.utils.DeviceTypeResolver;

public class HelpAndFeedbackActivity extends BaseActivity {

    /**
     * Filled by the app component's inject call in onCreate; it is null before that call, so
     * nothing may track earlier in onCreate.
     */
    @Inject
    AnalyticsService2 tracker;

    /**
     * Built once in onCreate and reused for every send-feedback menu tap; it is null until
     * onCreate has run.
     */
    private AlertDialog confirmDialog;

    /**
     * Stays true unless the saved state carries the false flag written by onSaveInstanceState;
     * onCreate uses it to decide whether to record a page view.
     */
    private boolean newInstance = true;

    /**
     * Creates the confirmation dialog shown before sending the feedback email
     */
    private void createConfirmDialog() {

        // OK runs sendFeedbackEmail directly; Cancel's empty listener lets the dialog dismiss
        // without sending anything.
        confirmDialog = new AlertDialog
                .Builder(this)
                .setTitle(R.string.feedback_confirm_title)
                .setMessage(R.string.feedback_confirm_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> sendFeedbackEmail())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {/*Do nothing*/
                })
                .create();

    }

    /**
     * Retrieves previous instance state
     */
    private void restoreState(Bundle savedInstanceState) {

        // A default of true means a bundle saved without the key still counts as a new instance.
        if (savedInstanceState != null) {
            newInstance = savedInstanceState.getBoolean("isThisNewActivityInstance", true);
        } else {
            newInstance = true;
        }
    }

    /**
     * Compiles an email message and sends it to weather feedback
     */
    private void sendFeedbackEmail() {

        // Device Info
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Smallest width
        DisplayMetrics dms = new DisplayMetrics();
        // These metrics come from the default display, separately from the resource metrics in dm,
        // and feed only the smallest-width figure.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dms);
        int screenWidth = dms.widthPixels;
        int screenHeight = dms.heightPixels;
        float density = dms.density;
        float dpWidth = screenWidth / density;
        float dpHeight = screenHeight / density;
        // Smallest width in dp is the smaller side divided by density, e.g. 1080 x 1920 px at
        // density 3.0 gives 360 x 640 dp, so 360.0.
        float smallestWidth = Math.min(dpWidth, dpHeight);

        //DPI:
        String dpi = "";
        // Maps the standard density buckets to names; any other value, such as 420, falls through
        // to the default and reads "420 DPI".
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                dpi = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpi = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = "XXXHDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = "HDPI";
                break;
            case DisplayMetrics.DENSITY_LOW:
                dpi = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = "MDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                dpi = "TVDPI";
                break;
            default:
                dpi = dm.densityDpi + " DPI";
                break;

        }

        String deviceModel = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
        // Height is listed before width here, both taken from the resource metrics, followed by
        // the density label.
        String screenSize = String.format("%s x %s, %s", dm.heightPixels, dm.widthPixels, dpi);
        String androidVersion = String.format("%s", Build.VERSION.RELEASE);

        String appVersionName = AppInfo.APP_VERSION;
        // The config version is read from the shared ConfigManager instance at the moment the
        // email is composed.
        String configVersionCode = String.valueOf(ConfigManager.Companion.getInstance().getVersion());

        String subject = "Feedback on BBC Weather for Android version " + AppInfo.VERSION_NAME;
        String message = "\n\n\n\n----\n" + "Please write your feedback above. The following technical details will also help us to address your feedback:\n\n";

        // smallestWidth is a float, so the layout line reads like "sw360.0dp".
        String deviceInfo = String.format("Device Model: %s\nScreen: %s\nAndroid Version: %s\nBBC Weather Version: %s\nConfig Version: %s\nLayout: sw%sdp", deviceModel, screenSize, androidVersion, appVersionName, configVersionCode, smallestWidth);

        Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the subject and the
        // body, including the device details, travel as URI query parameters.
        sendEmailIntent.setData(Uri.parse(String.format("mailto:feedback@mailhost.example?subject=%s&body=%s%s", subject, message, deviceInfo)));
        // Checking first keeps startActivity from throwing when no email app is installed; the
        // user gets a long, centred toast instead.
        if (DeviceTypeResolver.isIntentResolvable(sendEmailIntent)) {
            startActivity(sendEmailIntent);
        } else {
            ToastHelper.getInstance().show(this, R.string.error_no_email_client, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Setup Action Bar.
     */
    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme provides no action bar, and then all of
        // this setup is skipped; elevation 0 removes the bar's shadow.
        if (actionBar != null) {
            actionBar.d(R.string.help_activity_title);
            actionBar.d(true);
            actionBar.e(true);
            actionBar.f(true);
            actionBar.setElevation(0.0F);
        }
    }

    /**
     * Initializes this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);

        setupActionBar();
        ((App) getApplication()).getAppComponent().inject(this);

        // Must run before the check below; newInstance starts as true, so without it every
        // recreation would track again.
        restoreState(savedInstanceState);

        // Relies on the tracker injected just above; only a fresh launch records the page view.
        if (newInstance) {
            tracker.track(new AnalyticsEvents.PageViewEvent("weather.feedback.page"));
        }

        // The dialog is created last in onCreate and must exist before any menu tap can call show
        // on it.
        createConfirmDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * A method definition that handles that user selects a menu item.
     *
     * @param item an instance of MenuItem class representing the identity of the item.
     * @return boolean of an operation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home (up) button behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_send_feedback:

                // Sending waits until the user confirms in the dialog.
                confirmDialog.show();

                return true;

            default:

                // Unhandled items go to the superclass, which returns its own result.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Makes the next restoreState read false, so a recreated instance skips the page view.
        outState.putBoolean("isThisNewActivityInstance", false);
    }
}
