/*
 * Copies the build-time config base URL into a public field when an instance is constructed.
 */
package unnamed;

import bbc.mobile.weather.BuildConfig;

/**
 * The API settings: the base URL of the app's config feed (the build's config URL setting).
 */
public final class ApiConfig {
    public final String configBaseUrl = BuildConfig.CONFIG_BASE_URL;
}
