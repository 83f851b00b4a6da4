/*
 * Logs client misuse under the tag "Echo" and can rethrow it.
 */
package uk.co.quarator.echo.util;

import android.util.Log;

/**
 * Reports misuse of the analytics client: logged, and thrown when debugging is on (the client
 * sets DEBUG_ENABLED from its "debug" setting).
 */
public final class EchoDebug {
    private static final String TAG = "Echo";

    /**
     * The field is public and mutable so it can be switched at run time; only reportError reads
     * it.
     */
    public static boolean DEBUG_ENABLED = false;

    private EchoDebug() {
    }

    /**
     * Argument errors are only ever logged as warnings and never thrown.
     */
    public static void reportArgumentError(String message) {
        Log.w(TAG, message);
    }

    public static void reportError(RuntimeException error, boolean throwInDebug) {
        Log.e(TAG, error.getMessage());
        if (DEBUG_ENABLED && throwInDebug) {
            throw error;
        }
    }
}
