package com.optimizely.ab.android.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Optimizely Android SDK's OptlyStorage (not served): its small settings file.
 */
public class OptlyStorage {
    private final SharedPreferences preferences;

    public OptlyStorage(Context context) {
        this.preferences = context.getSharedPreferences("optly", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
