/*
 * Drives the app's secondary screens on Robolectric and checks what each one shows or starts: the
 * warnings lists, the settings screen, the feedback dialog, the about screen's shake detector and
 * the debug page. The warnings lists are fed with data that the request classes load over the
 * network. Tests that load data or read config first call MainActivityTest.startWithConfig. The
 * settings test registers this instance on the default EventBus and collects the posted events in
 * a field. The shake test keeps the accelerometer in a static so that the event-building helper
 * can reach it.
 */
package bbc.mobile.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.event.PreferencesResultEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.request.UkWarningsRequest;
import bbc.mobile.weather.request.WarningsRequest;
import bbc.mobile.weather.service.NetworkService;
import bbc.mobile.weather.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * The screens the launcher opens from its menu, drawer and forecast pages: local and UK
 * warnings (data from the local feed server), settings, help and feedback, about and credits,
 * and the debug page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** An installed app with an activity that handles the given action on the given scheme. */
    private static void installHandler(String action, String scheme) throws Exception {
        android.content.ComponentName handler = new android.content.ComponentName("example.handler", "example.handler.Handler");
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        // An implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without
        // it the made-up handler would never be chosen, for example for an ACTION_SENDTO intent
        // with a mailto scheme.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The component must exist in the shadow package manager before a filter can be attached
        // to it; addActivityIfNotPresent leaves an already registered component as it is.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void localWarningsListTheWarningsOfTheArea() throws Exception {
        MainActivityTest.startWithConfig();
        WarningsRequest request = new WarningsRequest("2643123");
        // The request uses the RestTemplate that NetworkService builds, so the feed is read and
        // converted as the app would do it. loadDataFromNetwork is called directly, so it runs on
        // the test thread and returns the parsed result.
        request.setRestTemplate(new NetworkService().createRestTemplate());
        Warnings warnings = request.loadDataFromNetwork();

        // The loaded warnings are passed in the "warnings" extra, the same way a caller hands them
        // to the screen.
        WarningsActivity activity = Robolectric.buildActivity(WarningsActivity.class,
                new Intent().putExtra("warnings", warnings)).setup().get();

        assertEquals(warnings.getSubRegion(), ((TextView) activity.findViewById(R.id.warning_sub_region)).getText().toString());
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.warnings);
        // The check only requires at least one row per warning, so any extra rows the adapter adds
        // still pass.
        assertTrue(list.getAdapter().getItemCount() >= warnings.getWarningsLength());
        // each warning row is spaced by the divider the adapter gives it
        MainActivityTest.runUntil(() -> list.getChildCount() > 0, () -> { });
        // getBottomDecorationHeight reads the inset that the item decorations gave the first
        // laid-out row. Zero would mean no divider was added.
        assertTrue(list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(0)) > 0);
        // without warnings to show, the screen closes
        assertTrue(Robolectric.buildActivity(WarningsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ukWarningsShowTheFloodWarningsFirstWhenAsked() throws Exception {
        MainActivityTest.startWithConfig();
        UkWarningsRequest request = new UkWarningsRequest();
        request.setRestTemplate(new NetworkService().createRestTemplate());
        UkWarnings ukWarnings = request.loadDataFromNetwork();

        // The FLOOD_WARNINGS extra picks which section of the generated page comes first.
        UkWarningsActivity activity = Robolectric.buildActivity(UkWarningsActivity.class, new Intent()
                .putExtra("ukWarnings", ukWarnings)
                .putExtra("UkWarningsFirstTypeToShow", UkWarningsActivity.WarningType.FLOOD_WARNINGS)).setup().get();

        // The shadow keeps the HTML that was last passed to loadDataWithBaseURL, so the page is
        // checked as generated, without any rendering.
        String page = shadowOf((WebView) activity.findViewById(R.id.uk_warnings_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.indexOf("Flood warnings") < page.indexOf("Weather warnings"));
        // The description is HTML-escaped before the search because that is how it appears in the
        // page source, for example an ampersand as &amp;.
        assertTrue(page.contains(android.text.TextUtils.htmlEncode(ukWarnings.getFloodDescriptions().get(0))));
    }

    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test
     * and only fills while the settings test is registered.
     */
    private final List<PreferencesResultEvent> mPreferenceResults = new ArrayList<>();

    /**
     * The bus finds this method by its name, following the library's convention, and calls it on
     * the main thread for each PreferencesResultEvent posted.
     */
    public void onEventMainThread(PreferencesResultEvent event) {
        mPreferenceResults.add(event);
    }

    @Test
    public void aSettingChangeReachesTheScreensAndWidgets() {
        // setup() runs the create, start and resume steps, so the settings fragment is already in
        // the container when it is looked up.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // Registration happens only after the screen is built and before any change. The finally
        // block unregisters, so the process-wide default bus does not keep this instance for later
        // tests.
        EventBus.getDefault().register(this);
        try {
            ListPreference units = (ListPreference) fragment.findPreference("PrefsTemperatureUnits");
            // setValue stores the value in shared preferences, which is what PreferenceUtil reads
            // back on the next line.
            units.setValue("F");

            assertEquals(Forecast.Temperature.Fahrenheit, PreferenceUtil.getInstance().getUnitsForTemperature());
            assertEquals("Fahrenheit (°F)", units.getSummary().toString());
            // Idling the main looper runs whatever the change posted to the main thread, such as
            // the bus event, before the events are counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, mPreferenceResults.size());
            List<String> broadcasts = new ArrayList<>();
            // Collects the action of every broadcast the application has sent, so that both widget
            // updates can be looked up by name.
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                broadcasts.add(intent.getAction());
            }
            assertTrue(broadcasts.contains("Temperature Unit Update for 4x2 widget"));
            assertTrue(broadcasts.contains("Temperature Unit Update for 4x1 widget"));

            // turning the current location on asks for the location permission
            ((android.support.v7.preference.TwoStatePreference) fragment.findPreference("PrefsAllowAutoLocation")).setChecked(true);
            // The first entry of the last permission request must be the coarse location
            // permission.
            assertEquals(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
            // only a refusal that asks never to be asked again leads to the app's system settings
            assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                    shadowOf(controller.get()).getNextStartedActivity().getAction());
            // The permission request was the only activity started so far; nothing else is queued.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            // The result is delivered by hand with request code 1, which has to be the code the
            // activity checks. A denial with that code leads to the application details settings
            // screen.
            controller.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
            assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    shadowOf(controller.get()).getNextStartedActivity().getAction());

            // no browser for the terms of use: a message instead
            fragment.findPreference("termsOfUse").performClick();
            // No activity in the shadow package manager handles a browser intent, so the screen
            // shows a toast instead of starting one.
            assertEquals(controller.get().getString(R.string.error_no_web_browser), ShadowToast.getTextOfLatestToast());

            // a rotation keeps one settings list
            controller.recreate();
            // recreate() destroys and rebuilds the activity. A single fragment shows that
            // restoring the activity does not add a second settings list on top of the restored
            // one.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void feedbackOpensAnEmailWithTheDeviceDetails() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        // no e-mail app yet
        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's click may queue work on the main looper; idling runs it before the
        // toast and the started activities are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
        // When nothing can handle the e-mail intent, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here an activity resolves for ACTION_SENDTO with the mailto scheme, so the same
        // menu path now starts the e-mail intent.
        installHandler(Intent.ACTION_SENDTO, "mailto");
        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address is carried in the mailto data of the intent.
        assertTrue(email.getDataString().startsWith("mailto:feedback@"));
        // Uri.decode undoes the percent-encoding in the URI, for example a space written as %20,
        // so the plain device line can be searched for.
        assertTrue(Uri.decode(email.getDataString()).contains("Android Version: " + android.os.Build.VERSION.RELEASE));
    }

    /**
     * Set by the shake test before shake() is called. Until then the events that shake() builds
     * carry a null sensor.
     */
    private static Sensor sAccelerometer;

    /**
     * One accelerometer reading with the whole magnitude on the x axis and zero on y and z.
     */
    private static SensorEvent shake(float sum) {
        return SensorEventBuilder.newBuilder().setSensor(sAccelerometer)
                .setValues(new float[]{sum, 0f, 0f}).build();
    }

    @Test
    public void threeQuickShakesOnAboutOpenTheCredits() {
        // The sensor is added to the shadow SensorManager before the activity is built, so the
        // activity can find it when it sets up its listener.
        sAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(sAccelerometer);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // small movements are no shakes
        activity.onSensorChanged(shake(5f));
        activity.onSensorChanged(shake(0f));
        activity.onSensorChanged(shake(5f));
        // Three readings of 5, 0, 5 start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same pattern with 20 instead of 5 opens the credits, so the activity's shake
        // threshold lies between those two magnitudes.
        activity.onSensorChanged(shake(20f));
        activity.onSensorChanged(shake(0f));
        activity.onSensorChanged(shake(20f));
        assertEquals(CreditsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The credits screen is then built on its own, so the test fails if its setup throws.
        Robolectric.buildActivity(CreditsActivity.class).setup();
    }

    @Test
    public void theDebugPageShowsTheConfigFeedsUrls() throws Exception {
        MainActivityTest.startWithConfig();
        // The debug page is built only after the config has loaded, so its text can include the
        // config feed URLs.
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();

        String text = ((TextView) activity.findViewById(R.id.debug)).getText().toString();
        // Both the label and the actual base URL must appear in the text.
        assertTrue(text.contains("CONFIG_BASE_URL:"));
        assertTrue(text.contains(MainActivityTest.CONFIG_BASE_URL));
    }
}
