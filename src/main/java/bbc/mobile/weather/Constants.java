/*
 * Holds compile-time defaults and fixed values for the app. Version strings are built from
 * BuildConfig. Every feed URL except the sign-in one is derived from the config base URL by
 * stripping its trailing feeds/app/ segment, so overriding that one system property moves all the
 * feeds together. The boolean and numeric settings are the fallbacks used before, or without, the
 * config feed.
 */
package bbc.mobile.weather;

/**
 * App-wide constants: the defaults the config feed's settings fall back to, and fixed values.
 * Each generation of the code keeps its members together in its own section below.
 */
public final class Constants {

    private Constants() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // v3 (model/, request/, task/, util/, ui/)
    ///////////////////////////////////////////////////////////////////////////

    public static final String VERSION = BuildConfig.VERSION_NAME;
    /**
     * For example, version 3.0.0 with code 30000 gives "3.0.0 (30000)".
     */
    public static final String LONG_VERSION = BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    /**
     * With flavor phoneGoogle and DEBUG false this is "phoneGoogleRelease".
     */
    public static final String BUILD_VARIANT = BuildConfig.FLAVOR + (BuildConfig.DEBUG ? "Debug" : "Release");
    // The crash-reporting app id is not in the tree; HockeySDK only accepts a 32-character id, and
    // with no stored crash reports it sends nothing.
    public static final String HOCKEY_APP_ID = "00000000000000000000000000000000";

    /**
     * A boxed Integer, unlike the int sentinels below, so it can be compared with or stored where
     * an object is needed.
     */
    public static final Integer INVALID_POSITION = -1;
    public static final int INVALID_WIDGET_ID = -1;
    public static final int EMPTY_INTEGER_RESPONSE = 0;

    // Feed URLs. The config base URL is the app's config URL setting (BuildConfig.CONFIG_BASE_URL);
    // the config feed then names every other feed's base URL and path. Until it arrives, the other
    // feeds are taken from the same root: <root>feeds/app/, <root>feeds/en/ and <root>locator/.
    public static final String CONFIG_BASE_URL = BuildConfig.CONFIG_BASE_URL;
    /**
     * The regex is anchored at the end, so "<root>feeds/app/" becomes "<root>". A base URL that
     * does not end in feeds/app/ is kept whole, and the other feeds are appended to it as it is.
     */
    private static final String FEEDS_ROOT = CONFIG_BASE_URL.replaceFirst("feeds/app/$", "");
    /**
     * The %s is a String.format slot, so this path is only usable once a value has been formatted
     * into it.
     */
    public static final String CONFIG_PATH = "android/%s/config.json";
    public static final String WEATHER_BASE_URL = FEEDS_ROOT + "feeds/en/";
    /**
     * Braced names such as {locid} are placeholders to be replaced in the path, not literal text.
     */
    public static final String WEATHER_PATH = "{locid}/location-weather.json";
    public static final String LOCATION_SEARCH_BASE_URL = FEEDS_ROOT + "locator/";
    public static final String LOCATION_SEARCH_PATH = "locations?s={search}&format=json";
    public static final String POSTCODE_LOOKUP_BASE_URL = FEEDS_ROOT + "locator/";
    public static final String POSTCODE_LOOKUP_PATH = "locations/{postcode}?format=json";
    public static final String LOCATION_GEO_LOOKUP_BASE_URL = FEEDS_ROOT + "locator/";
    public static final String LOCATION_GEO_LOOKUP_PATH = "locations?la={lat}&lo={lon}&format=json";
    public static final String LOCAL_WARNINGS_BASE_URL = FEEDS_ROOT + "feeds/en/";
    public static final String LOCAL_WARNINGS_PATH = "{gssID}/warnings.json";
    public static final String UK_WARNINGS_URL = FEEDS_ROOT + "feeds/en/warnings.json";
    public static final String BBC_ID_BASE_URL = "https://www.broadcaster.example/";
    public static final String BBC_ID_REDIRECT_URI = "bbcweather://signin";
    /** URL-safe Base64 of the sign-in client key (empty: no key in this build). */
    public static final String BBC_ID_APP_KEY = "";

    // Which requests are allowed until the config feed says otherwise
    public static final boolean ALLOW_LOCATION_SEARCH = true;
    public static final boolean ALLOW_REVERSE_GEO_LOCATION_LOOKUPS = true;
    public static final boolean ALLOW_WEATHER_REQUESTS = true;
    public static final boolean ALLOW_LOCAL_WARNINGS_REQUESTS = true;
    public static final boolean ALLOW_UK_WARNINGS_REQUESTS = true;
    public static final boolean ALLOW_SIGN_IN_REQUESTS = false;
    public static final boolean ANALYTICS_ENABLED = true;
    public static final boolean REAL_USER_MONITORING_ENABLED = false;

    // Numeric settings
    public static final int MAX_SIMULTANEOUS_REQUESTS = 4;
    public static final int REPEAT_FAILED_REQUEST_AFTER_SECONDS = 5;
    /**
     * 3600 seconds, so by default the config feed is polled once an hour.
     */
    public static final int CONFIG_POLLING_RATE_SECONDS = 3600;
    public static final int MAXIMUM_FAVOURTES = 10;
    /**
     * These are forecast age thresholds: past 2 hours the data counts as stale, and past 24 hours
     * as expired.
     */
    public static final int DATA_STALE_AFTER_HOURS = 2;
    public static final int DATA_EXPIRED_AFTER_HOURS = 24;
    /**
     * Geo lookups are spaced at least 5 minutes apart, and their results are cached for 24 hours.
     */
    public static final int LOCATION_GEO_REQUEST_MIN_INTERVAL_MINUTES = 5;
    public static final int GEO_LOOKUP_CACHE_HOURS = 24;
    public static final int WEATHER_REQUEST_INTERVAL_MINUTES = 15;
    public static final int LOCAL_WARNINGS_REQUEST_INTERVAL_MINUTES = 15;
    public static final int MIN_GUST_SPEED_MPH = 5;

    // App rater
    public static final int APP_RATER_LAUNCHES_UNTIL_PROMPT = 10;
    /**
     * The rating prompt needs 10 launches and 7 days; after that it waits 3 days before asking
     * again.
     */
    public static final int APP_RATER_DAYS_UNTIL_PROMPT = 7;
    public static final int APP_RATER_DAYS_BEFORE_REMINDING_AGAIN = 3;
}
