/*
 * Shows the settings screen from a preferences XML resource, keeps each list preference's summary
 * equal to its chosen entry, and reacts to individual setting changes. onCreate looks up the
 * preferences and removes the debug-server item outside debug mode and the widget-transparency
 * item when the platform flag is off. onResume fills in summaries and registers this activity as a
 * change listener, which onPause unregisters, so changes are handled only while the screen is
 * resumed. onSharedPreferenceChanged clears Helper's preference cache, then refreshes widgets,
 * starts a new fetch, updates auto-location or handles flood warnings depending on the key, and
 * sets the result to OK.
 */
package bbc.mobile.weather;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.JsonFeedHandler;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.UkWarningsFeedHandler;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Allows the user to modify application preferences.
 */
public class PreferencesActivity extends SherlockPreferenceActivity implements OnSharedPreferenceChangeListener {

	private static final String TAG = "PreferencesActivity";

	// services and locations
	private ListPreference mDebugServer;

	// temperature and wind speed units
	private ListPreference mTemperatureUnits;
	private ListPreference mWindSpeedUnits;

	// advanced
	private ListPreference mWidgetRefreshFrequency;
	private ListPreference mWidgetTransparency;
	private ListPreference mEnvironmentPollen;
	private ListPreference mEnvironmentPollution;
	private ListPreference mEnvironmentUV;
	private CheckBoxPreference mAllowAnalytics;

	/**
	 * Set from App.SUPPORTS_API_11_HONEYCOMB. The same flag gates the item's removal in onCreate
	 * and its summary in onResume, so a removed preference is never given a summary.
	 */
	private boolean mShowTransparency = App.SUPPORTS_API_11_HONEYCOMB;

	// Called when activity first created
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_legacy);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(null);
        getSupportActionBar().setIcon(R.drawable.bbc_weather_logo);

		getListView().setCacheColorHint(0);

		mDebugServer = (ListPreference) findPreference("PrefsDebugServer");
		if (!App.DEBUG_MODE) {
            PreferenceCategory serviceCategory = (PreferenceCategory) findPreference("PrefsSettings");
            serviceCategory.removePreference(mDebugServer);
			// Nulling the field is how onResume knows the debug-server item was removed and must
			// be skipped.
			mDebugServer = null;
		} else {
			// In debug mode the list is preset to the server type Helper currently reports, so the
			// shown value matches the one in use.
			mDebugServer.setValueIndex(mDebugServer.findIndexOfValue(Helper.getServerType()));
		}

		mTemperatureUnits = (ListPreference) findPreference("PrefsTemperatureUnits");

		mWindSpeedUnits = (ListPreference) findPreference("PrefsWindSpeedUnits");

		mWidgetRefreshFrequency = (ListPreference) findPreference("PrefsWidgetRefreshFrequency");

		mWidgetTransparency = (ListPreference) findPreference("PrefsWidgetTransparency");

		mEnvironmentPollen = (ListPreference) findPreference("PrefsEnvironmentPollen");

		mEnvironmentPollution = (ListPreference) findPreference("PrefsEnvironmentPollution");

		mEnvironmentUV = (ListPreference) findPreference("PrefsEnvironmentUV");

		// The preference is only removed from the screen. The field still refers to it, and
		// onResume skips it through the same flag.
		if (!mShowTransparency) {
            PreferenceCategory settingsCategory = (PreferenceCategory) findPreference("PrefsSettings");
            settingsCategory.removePreference(mWidgetTransparency);
        }

		mAllowAnalytics = (CheckBoxPreference) findPreference("PrefsAllowAnalytics");

		// set result code as cancelled, as default, when quitting from other means
		setResult(RESULT_CANCELED);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// The Up button behaves like Back. Returning false for any other item leaves it to the
		// framework.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				ret = false;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Only a cleared box writes to App. A checked box leaves App.mAllowAnalytics unchanged, so
		// it is never switched back on here.
		if (!mAllowAnalytics.isChecked()) {
			Logger.d(TAG, "Analytics disabled");
			App.mAllowAnalytics = false;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mDebugServer != null) {
			mDebugServer.setSummary(mDebugServer.getEntry());
		}

		// The listener is unregistered while paused, so summaries are rebuilt here from the
		// current entries each time the screen resumes.
		mTemperatureUnits.setSummary(mTemperatureUnits.getEntry());
		mWindSpeedUnits.setSummary(mWindSpeedUnits.getEntry());
		mWidgetRefreshFrequency.setSummary(mWidgetRefreshFrequency.getEntry());
		mEnvironmentPollen.setSummary(mEnvironmentPollen.getEntry());
		mEnvironmentPollution.setSummary(mEnvironmentPollution.getEntry());
		mEnvironmentUV.setSummary(mEnvironmentUV.getEntry());
		if (mShowTransparency) {
			mWidgetTransparency.setSummary(mWidgetTransparency.getEntry());
		}

		// set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		// stop listening for preference changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {

		// clear preferences cache
		Helper.clearCachedPreferences();

		// findPreference gives null for a key not on this screen. Such keys fail the instanceof
		// test and only reach the string comparisons below.
		Preference pref = findPreference(key);

		// a list preference has changed
		if (pref instanceof ListPreference) {

			ListPreference listPref = (ListPreference) pref;
			// getEntry gives the display label for the stored value, not the raw value itself.
			pref.setSummary(listPref.getEntry());

			// if widget transparency set, refresh widgets
			if (listPref.getKey().equals("PrefsWidgetTransparency")) {

				WidgetBase.refreshAllWidgets(false);

			} else if (listPref.getKey().equals("PrefsDebugServer")) {

				// update location on last known location, if set
				Location lastLocation = App.mMainActivity.getCurrentLocation();
				if (lastLocation != null) {
					// make sure we use new server for update by setting this flag
					WeatherIntentService.startComms(lastLocation.getLocationId(), JsonFeedHandler.HasServerEnvironmentChanged.YES);
				}

			}

		} else if (key.equals("PrefsAllowAutoLocation")) {

			// A missing value defaults to true, which counts as auto-location allowed.
			Helper.setAllowAutoLocation(sharedPreferences.getBoolean(key, true));

			// update notifications
			WidgetBase.notifyLocationChanged(App.mActualGpsLocationId);

		} else if (key.equals("PrefsUkFloodWarnings")) {

			// record that user is now aware of flood warning preference
			sharedPreferences.edit().putBoolean("PrefsUkFloodWarningsIsUserAware", true).commit();

			// Read after the awareness flag is committed. A missing value defaults to showing
			// warnings.
			boolean isShowWarnings = sharedPreferences.getBoolean(key, true);

			if (isShowWarnings) {

				// show warnings - start downloading them and update notification
				Helper.clearUkWarnings();
				// Stored warnings are cleared first, then a download with the flood-warning notify
				// target is started.
				WeatherIntentService.startUkWarningsComms(UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS);

				// track setting change
				Helper.recordAnalyticsEvent("tap", "flood_alerts_setting_on");
			} else {
				// Turning warnings off only records the event; no stored warnings are cleared
				// here.
				Helper.recordAnalyticsEvent("tap", "flood_alerts_setting_off");
			}

		}

		// something may have changed so set result to OK
		setResult(RESULT_OK);
	}
}
