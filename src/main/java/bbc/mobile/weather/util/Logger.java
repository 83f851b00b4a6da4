/*
 * Wraps android.util.Log so that a message is written only when App.DEBUG is true. It also turns a
 * Config, or a Forecast.ConfigStatus checked against a Config, into a multi-line string of named
 * boolean flags. logConfig and logConfigStatus pick the d, w, e or i wrapper from a Level, so the
 * same debug check applies to them.
 */
package bbc.mobile.weather.util;

import android.support.annotation.NonNull;
import android.util.Log;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.Forecast;

public class Logger {

    // Messages are only logged in debug builds.
    public static void d(@NonNull String TAG, @NonNull String s) {
        if (App.DEBUG) {
            Log.d(TAG, s);
        }
    }

    public static void e(@NonNull String TAG, @NonNull String s) {
        if (App.DEBUG) {
            Log.e(TAG, s);
        }
    }

    public static void w(@NonNull String TAG, @NonNull String s) {
        if (App.DEBUG) {
            Log.w(TAG, s);
        }
    }

    public static void i(@NonNull String TAG, @NonNull String s) {
        if (App.DEBUG) {
            Log.i(TAG, s);
        }
    }

    /**
     * The Config is formatted into text before the chosen wrapper decides whether to write it.
     */
    public static void logConfig(String TAG, Level level, Config currentConfig) {
        switch (level) {
            case ERROR:
                e(TAG, formatConfig(currentConfig));
                break;

            case WARNING:
                w(TAG, formatConfig(currentConfig));
                break;

            case DEBUG:
                d(TAG, formatConfig(currentConfig));
                break;

            // INFO shares the default branch; a null level throws NullPointerException at the
            // switch rather than reaching default.
            case INFO:
            default:
                i(TAG, formatConfig(currentConfig));
                break;
        }
    }

    public static void logConfigStatus(String TAG, Level level, Forecast.ConfigStatus newConfigStatus,
                                       Config currentConfig) {
        switch (level) {
            case ERROR:
                e(TAG, formatConfigStatus(newConfigStatus, currentConfig));
                break;

            case WARNING:
                w(TAG, formatConfigStatus(newConfigStatus, currentConfig));
                break;

            case DEBUG:
                d(TAG, formatConfigStatus(newConfigStatus, currentConfig));
                break;

            case INFO:
            default:
                i(TAG, formatConfigStatus(newConfigStatus, currentConfig));
                break;
        }
    }

    private static String formatConfigStatus(Forecast.ConfigStatus newConfigStatus, Config currentConfig) {
        // The first flag compares versions: a status version of 5 against a config version of 4
        // prints "true", and equal versions print "false". Both arguments are dereferenced, so
        // neither may be null.
        return String.format("\nnewerVersionNumber() = \"%1$b\"\nsharedFlagpolesAreNormal() = \"%2$b\"\nflagpoleIsNormal() = \"%3$b\"",
                newConfigStatus.getConfigVersionAsInteger() > currentConfig.getConfigVersion(),
                newConfigStatus.sharedFlagpolesAreNormal(),
                newConfigStatus.flagpoleIsNormal());
    }

    private static String formatConfig(Config currentConfig) {
        // The five placeholders are filled by position from the calls below, in order;
        // getSettings() and getStatus() are each dereferenced twice, so both must return an
        // object.
        return String.format("\nshouldUpgrade() = \"%1$b\"\nallowWeatherRequests() = \"%2$b\"\n" +
                        "allowLocationSearch() = \"%3$b\"\nisAppAlive() = \"%4$b\"" +
                        "\nisAppSuspended() = \"%5$b\"",
                currentConfig.shouldUpgrade(),
                currentConfig.getSettings().allowWeatherRequests(),
                currentConfig.getSettings().allowLocationSearch(),
                currentConfig.getStatus().isAppAlive(),
                currentConfig.getStatus().isAppSuspended());
    }

    /**
     * Chooses which Log priority the config helpers write at.
     */
    public enum Level {DEBUG, INFO, WARNING, ERROR}
}
