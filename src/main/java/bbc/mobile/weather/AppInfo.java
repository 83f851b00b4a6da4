/*
 * Re-exports version and build strings from BuildConfig and Constants for display; VERSION_NAME
 * and APP_VERSION hold the same value, and no diagnostics address is listed.
 */
package bbc.mobile.weather;

/**
 * The app's version and build facts shown on the help, feedback and diagnostics screens.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    public static final String APP_VERSION = BuildConfig.VERSION_NAME;
    public static final String LONG_VERSION = Constants.LONG_VERSION;
    public static final String BUILD_VARIANT = Constants.BUILD_VARIANT;
    public static final String[] DIAGNOSTICS_EMAILS = {};
}
