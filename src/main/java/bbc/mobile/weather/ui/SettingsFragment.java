/*
 * Inflates the settings preferences from XML; the rootKey passed in selects which preference
 * screen in the file becomes the root.
 */
package bbc.mobile.weather.ui;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import bbc.mobile.weather.R;

/**
 * The preference list shown by {@link SettingsActivity}, from res/xml/preferences.xml.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
