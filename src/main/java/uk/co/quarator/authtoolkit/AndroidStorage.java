/*
 * Implements Storage over a private SharedPreferences file named by the caller. Each put writes
 * one key and applies it.
 */
package uk.co.quarator.authtoolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage in one SharedPreferences file.
 */
class AndroidStorage implements Storage {
    private final SharedPreferences preferences;

    AndroidStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key) {
        // A missing key gives null, because this getString takes no default.
        return preferences.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads at once.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
