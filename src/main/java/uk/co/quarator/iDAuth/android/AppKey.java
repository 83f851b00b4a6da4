/*
 * Holds one process-wide static value; it stays null until setAppKey is called, and later calls
 * replace it.
 */
package uk.co.quarator.iDAuth.android;

/**
 * Holds the app's token encryption key for the token store's cipher.
 */
public final class AppKey {
    private static String appKey;

    private AppKey() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
