package bbc.mobile.weather.ui

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast
import android.support.v7.preference.ListPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceCategory
import android.support.v7.preference.PreferenceFragmentCompat
import bbc.mobile.weather.App
import bbc.mobile.weather.AppInfo
import bbc.mobile.weather.R
import bbc.mobile.weather.decoration.ToastFactory
import bbc.mobile.weather.event.PreferencesResultEvent
import bbc.mobile.weather.nhwidget.NHWidget
import bbc.mobile.weather.nhwidget.NHWidget_2x1
import bbc.mobile.weather.nhwidget.NHWidget_4x1
import bbc.mobile.weather.nhwidget.NHWidget_4x2
import bbc.mobile.weather.util.AnalyticsUtil
import bbc.mobile.weather.util.DeviceUtil
import de.greenrobot.event.EventBus
import timber.log.Timber

/**
 * The 'Settings' screen, shows settings for the app and manages any user
 * interaction
 */
class SettingsActivity : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    lateinit private var settingsFragment: PreferenceFragmentCompat

    /**
     * -1 means no result was supplied. It is handed back unchanged in that case.
     */
    private var pendingResult: Int = -1

    // whether or not this is a fresh new activity with no state
    private var isNewInstance: Boolean = true

    // flag to determine whether or not the remove widget preferences has
    // been completed
    private var widgetsRemoved: Boolean = false

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupActionBar()

        setContentView(R.layout.activity_settings)
        // The intent extra read below replaces any pendingResult restored here.
        restoreState(savedInstanceState)

        // the result handed back when the user leaves the settings comes
        // from the launching intent, -1 if it has none
        pendingResult = intent.getIntExtra(SETTINGS_ACTIVITY_RESULT_PARCEL_NAME, -1)

        // A restored instance skips the page view because onSaveInstanceState stores false.
        if (isNewInstance) {
            App.getAnalyticsUtil().recordAnalyticsPageView("weather.settings.page", null)
        }

        // Display the fragment as the main content.
        val restored = supportFragmentManager.findFragmentById(R.id.settings_container) as? PreferenceFragmentCompat
        if (restored != null) {
            settingsFragment = restored
        } else {
            settingsFragment = SettingsFragment()

            val trans = supportFragmentManager.beginTransaction()
            trans.add(R.id.settings_container, settingsFragment)
            trans.commit()
        }
    }

    /**
     * Set screen to be backed by an ActionBar, it will show title and settings button in the
     * top left corner.
     */
    private fun setupActionBar() = supportActionBar?.apply {
        setTitle(R.string.settings_activity_title)
        setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
        setHomeButtonEnabled(true)
        setDisplayHomeAsUpEnabled(true)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // check on bundle for state
            isNewInstance = savedInstanceState.getBoolean(SETTINGS_ACTIVITY_IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME, true)
            // pendingResult is kept across recreation. A missing key gives -1.
            pendingResult = savedInstanceState.getInt(SETTINGS_ACTIVITY_RESULT_PARCEL_NAME, -1)
        } else {
            // A fresh launch always fires the page view.
            isNewInstance = true
        }
    }

    /**
     * Refresh the summaries of the preferences shown on the screen
     */
    private fun refreshSummaries() {
        refreshListSummary(PREFS_TEMPERATURE_UNITS_KEY)
        refreshListSummary(PREFS_WIND_SPEED_UNITS_KEY)
        refreshListSummary(PREFS_ENV_UV_KEY)
        refreshListSummary(PREFS_ENV_POLLEN_KEY)
        refreshListSummary(PREFS_ENV_POLLUTION_KEY)
        // widgetsRemoved is decided in removeWidgetPreferences, which onPostCreate runs before
        // this.
        if (!widgetsRemoved) {
            refreshListSummary(PREFS_WIDGET_REFRESHRATE_KEY)
        }
        // The "app" entry shows the version as its summary rather than a list value.
        setPreferenceSummary(PREFS_APP_KEY, AppInfo.LONG_VERSION)

        val lastKnownLocationKey = getString(R.string.lastKnownLocationMockSettingsKey)
        @Suppress("Deprecation")
        refreshListSummary(lastKnownLocationKey)
    }

    /**
     * Gets a [ListPreference] for the given `key`, if found refreshes its value and summary
     * @see ListPreference
     */
    private fun refreshListSummary(key: String) {
        val found: Preference? = settingsFragment.findPreference(key)
        // A missing key gives null and is skipped. A key bound to a preference that is not a
        // ListPreference makes this cast throw.
        val pref = found as ListPreference?
        pref?.let {
            pref.summary = pref.entry
        }
    }

    /**
     * Gets a [Preference] for the given `key`, if found refreshes its summary.
     * @see Preference
     */
    private fun setPreferenceSummary(key: String, summary: String) {
        val pref: Preference? = settingsFragment.findPreference(key)
        pref?.let {
            pref.summary = summary
        }
    }

    /**
     * Hands the pending result back to the caller and closes the screen.
     */
    override fun onBackPressed() {
        // The result is always RESULT_OK. The extra carries pendingResult, which is -1 when none
        // was supplied.
        val resultIntent = Intent().putExtra(SETTINGS_ACTIVITY_RESULT_PARCEL_NAME, pendingResult)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(
                SETTINGS_ACTIVITY_IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME, false)
        // This is restored in restoreState, so a rotation does not lose the pending result.
        savedInstanceState.putInt(SETTINGS_ACTIVITY_RESULT_PARCEL_NAME, pendingResult)
    }

    /**
     * The navigation icon press and the Android back button
     * should both trigger the `onBackPressed` action.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            @Suppress("VariableNaming", "VariableMinLength")
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or
     * onPause(), for your activity to start interacting with the user. This
     * is a good place to begin animations, open exclusive-access devices
     * (such as the camera), etc.
     *
     * Keeps track of any preference changes whilst the activity is open
     *
     * @see android.app.Activity
     */
    override fun onResume() {
        super.onResume()
        val sp = settingsFragment.preferenceScreen.sharedPreferences
        // Changes are only handled while the screen is resumed. Edits made while it is paused get
        // no summary refresh or broadcast from here.
        sp.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        val sp = settingsFragment.preferenceScreen.sharedPreferences
        sp.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Called when activity start-up is complete.
     *
     * This is where to refresh the summaries and any last minute options.
     *
     * @param savedInstanceState A bundle containing any previous settings
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The order matters. Widget removal runs first so widgetsRemoved is set before
        // refreshSummaries, and it may take entries out of the QA category before removeQaCategory
        // runs.
        removeWidgetPreferences()
        removeQaCategory()

        refreshSummaries()
        bindLinkPreferences()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when {
            // Transparency changes only notify the widgets. Their summary is not refreshed.
            key == PREFS_WIDGET_TRANSPARENCY_KEY -> notifyTransparencyChange()
            key == PREFS_TEMPERATURE_UNITS_KEY -> {
                notifyTemperatureUnitChange()
                refreshListSummary(key)
            }
            // The mock-location key comes from resources, so it is looked up on each change
            // instead of sitting in the constants.
            key == getString(R.string.lastKnownLocationMockSettingsKey) || key == PREFS_WIND_SPEED_UNITS_KEY
                    || key == PREFS_ENV_UV_KEY || key == PREFS_ENV_POLLEN_KEY || key == PREFS_ENV_POLLUTION_KEY || key == PREFS_WIDGET_REFRESHRATE_KEY -> refreshListSummary(
                    key)
            // The analytics opt-in is applied as soon as it changes, not on the next launch.
            key == PREFS_ANALYTICS_KEY -> AnalyticsUtil(App.areAnalyticsEnabled())
            key == PREFS_ALLOW_AUTO_LOCATION_KEY && sharedPreferences.getBoolean(key, false) ->
                checkForPermissions(CheckForPermissions.FROM_SETTINGS)
        }
        // The open screens read the preferences again when this arrives.
        EventBus.getDefault().post(PreferencesResultEvent())
    }

    /**
     * Sends an intent to all weather app widgets to say that the temperature unit
     * preference has changed
     */
    private fun notifyTemperatureUnitChange() {
        // Each intent targets one widget class explicitly. The action text tells that widget which
        // setting changed, and four separate broadcasts go out, one per widget size and one for the
        // resizable widget.
        Intent(this, NHWidget_4x2::class.java)
                .apply {
                    action = "Temperature Unit Update for 4x2 widget"
                }.also { transparencyIntent ->
                    sendBroadcast(transparencyIntent)
                }
        Intent(this, NHWidget_2x1::class.java)
                .apply {
                    action = "Temperature Unit Update for 2x1 widget"
                }.also { transparencyIntent ->
                    sendBroadcast(transparencyIntent)
                }
        Intent(this, NHWidget_4x1::class.java)
                .apply {
                    action = "Temperature Unit Update for 4x1 widget"
                }.also { transparencyIntent ->
                    sendBroadcast(transparencyIntent)
                }
        Intent(this, NHWidget::class.java)
                .apply {
                    action = "Temperature Unit Update for resizable widget"
                }.also { transparencyIntent ->
                    sendBroadcast(transparencyIntent)
                }
    }

    /**
     * Sends an intent to all weather app widgets to say that the transparency change
     * preference has changed
     */
    private fun notifyTransparencyChange() {
        // Like the temperature broadcasts, this sends one explicit intent per widget class.
        Intent(this, NHWidget_4x2::class.java).apply {
            action = "Transparency Update for 4x2 widget"
        }.also { transparencyIntent ->
            sendBroadcast(transparencyIntent)
        }

        Intent(this, NHWidget_2x1::class.java).apply {
            action = "Transparency Update for 2x1 widget"
        }.also { transparencyIntent ->
            sendBroadcast(transparencyIntent)
        }

        Intent(this, NHWidget_4x1::class.java).apply {
            action = "Transparency Update for 4x1 widget"
        }.also { transparencyIntent ->
            sendBroadcast(transparencyIntent)
        }

        Intent(this, NHWidget::class.java).apply {
            action = "Transparency Update for resizable widget"
        }.also { transparencyIntent ->
            sendBroadcast(transparencyIntent)
        }
    }

    private fun bindLinkPreferences() {
        val tou: Preference? = settingsFragment.findPreference(PREFS_TERMS_OF_USE)

        tou?.apply {
            setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                // open browser to another URL
                override fun onPreferenceClick(pref: Preference): Boolean {
                    val i = Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://www.weather-app.example/terms/additional_apps.shtml"))
                    // The browser is only started when canHandle accepts the intent. Otherwise a
                    // toast is shown instead.
                    if (DeviceUtil.getInstance().isIntentAvailable(i)) {
                        this@SettingsActivity.startActivity(i)
                    } else {
                        // nowhere to go...
                        ToastFactory.getInstance().showToast(this@SettingsActivity, R.string.error_no_web_browser,
                                Toast.LENGTH_LONG,
                                Gravity.CENTER)
                    }
                    // The click counts as handled even when no browser was found.
                    return true
                }
            })
        }

        val pp: Preference? = settingsFragment.findPreference(PREFS_PRIVACY_POLICY)

        pp?.apply {
            setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                // open browser to another URL
                override fun onPreferenceClick(pref: Preference): Boolean {
                    val i = Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://www.weather-app.example/privacy/information/policy/"))
                    if (DeviceUtil.getInstance().isIntentAvailable(i)) {
                        this@SettingsActivity.startActivity(i)
                    } else {
                        // nowhere to go...
                        ToastFactory.getInstance().showToast(this@SettingsActivity, R.string.error_no_web_browser,
                                Toast.LENGTH_LONG,
                                Gravity.CENTER)
                    }
                    return true
                }
            })
        }

        val credits: Preference? = settingsFragment.findPreference(PREFS_APP_KEY)

        credits?.apply {
            setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                // open the about screen
                override fun onPreferenceClick(pref: Preference): Boolean {
                    // The "app" preference shows the version and also opens the about screen.
                    startActivity(Intent(this@SettingsActivity, AboutActivity::class.java))
                    return true
                }
            })
        }
    }

    /**
     * Remove the QA specific settings category
     */
    private fun removeQaCategory() {
        // When present, this category is removed every time the screen is created. The cast throws
        // if the key is bound to a non-category preference.
        val qaPrefs: Preference? = settingsFragment.findPreference(getString(R.string.preferencesCategoryQASettings))

        (qaPrefs as PreferenceCategory?)?.let { category ->
            Timber.i("Removing QA preferences category from settings as this is a release build")

            settingsFragment.preferenceScreen.removePreference(category)
        }
    }

    /**
     * Remove widget specific settings from the settings screen -- this only
     * occurs on Amazon devices.
     */
    private fun removeWidgetPreferences() {
        // On other devices the widget settings stay and widgetsRemoved stays false.
        if (Build.MANUFACTURER != "Amazon") {
            return
        }

        val widgetPrefs: Preference? = settingsFragment
                .findPreference(getString(R.string.preferencesCategoryWidgetsKey))

        (widgetPrefs as PreferenceCategory?)?.let { category ->
            settingsFragment.preferenceScreen.removePreference(category)

            Timber.i("Removing widget preferences category from settings as the manufacturer is Amazon")
            // This is only set when the widget category was actually found and removed.
            widgetsRemoved = true
        }

        val qaPrefs: Preference? = settingsFragment
                .findPreference(getString(R.string.preferencesCategoryQASettings))

        (qaPrefs as PreferenceCategory?)?.let { group ->
            val widgetLastUpdatedPref: Preference? = settingsFragment
                    .findPreference(getString(R.string.prefsshowwidgetslastupdatedtimekey))
            widgetLastUpdatedPref?.let {
                group.removePreference(it)
                // The QA category is dropped once taking out the last-updated entry leaves it
                // empty.
                if (group.preferenceCount == 0) {
                    // remove the whole category
                    settingsFragment.preferenceScreen.removePreference(group)

                    Timber
                            .i("Removing QA preferences category from settings as this category is empty")
                }
                Timber
                        .i("Removing widget preferences from QA settings section as this is an Amazon device")
            }
        }
    }

    /**
     * Where the location permission check comes from (BaseActivity.checkForPermissions): from
     * settings a refused permission is asked again or sends the user to the app's system
     * settings; from the main screen it is asked only while no rationale is due.
     */
    enum class CheckForPermissions {
        FROM_MAIN_ACTIVITY,
        FROM_SETTINGS
    }

    companion object {
        /**
         * This is used as the launching intent extra, the result extra and the bundle key.
         */
        private const val SETTINGS_ACTIVITY_RESULT_PARCEL_NAME = "SettingsActivityResult_parcelName"
        /**
         * This has the same text as the AboutActivity key, but each activity has its own bundle,
         * so the two do not collide.
         */
        private const val SETTINGS_ACTIVITY_IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME = "isThisNewActivityInstance"
        private const val PREFS_TEMPERATURE_UNITS_KEY = "PrefsTemperatureUnits"
        private const val PREFS_WIND_SPEED_UNITS_KEY = "PrefsWindSpeedUnits"
        private const val PREFS_ENV_UV_KEY = "PrefsEnvironmentUV"
        private const val PREFS_ENV_POLLEN_KEY = "PrefsEnvironmentPollen"
        private const val PREFS_ENV_POLLUTION_KEY = "PrefsEnvironmentPollution"
        private const val PREFS_WIDGET_REFRESHRATE_KEY = "PrefsWidgetRefreshFrequency"
        private const val PREFS_WIDGET_TRANSPARENCY_KEY = "PrefsWidgetTransparencySlider"
        private const val PREFS_ANALYTICS_KEY = "PrefsAllowAnalytics"
        private const val PREFS_ALLOW_AUTO_LOCATION_KEY = "PrefsAllowAutoLocation"
        private const val PREFS_APP_KEY = "app"
        private const val PREFS_TERMS_OF_USE = "termsOfUse"
        private const val PREFS_PRIVACY_POLICY = "privacyPolicy"
    }
}
