package com.sbstrm.appirater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A stand-in for Appirater (not served by any registry): counts the app's launches in its own
 * preferences. The rate-this-app prompt itself is not rebuilt.
 */
public class Appirater {

    private static final String PREFS = "apprater";

    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong("launch_count", prefs.getLong("launch_count", 0) + 1).apply();
    }
}
