/*
 * Models remote configuration that Gson fills from the keys named in @SerializedName: a version
 * number, a status block and a settings block. Each getter supplies a fallback when its value is
 * missing: version 0, which shouldUpgrade then reports as true; a new default Status or Settings
 * when a block is absent; "--" for status texts; UNDEFINED or DISABLED for statuses; and Constants
 * values for all settings but the expiry tolerance. Status strings are turned into enums on every
 * call, and path templates become patterns with %s slots that the FullPath getters append to their
 * base URLs.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Config {
    /**
     * Values travel as lowercase hyphenated text: toString turns FORCE_UPGRADE into
     * "force-upgrade", and Status.getAppStatus reverses it by swapping hyphens for underscores and
     * upper-casing.
     */
    public enum AppStatus {
        UNDEFINED,
        ENABLED,
        SUSPENDED,
        FORCE_UPGRADE,
        KILLED;

        @Override
        public String toString() {
            // A fixed UK locale keeps case conversion independent of the device's default locale,
            // so printing and parsing agree.
            return super.toString().toLowerCase(Locale.UK).replace("_", "-");
        }
    }

    public enum SignInStatus {
        ENABLED,
        DISABLED;

        @Override
        public String toString() {
            // No hyphen mapping here: neither constant holds an underscore, so lowercasing alone
            // gives "enabled" or "disabled".
            return super.toString().toLowerCase(Locale.UK);
        }
    }

    /**
     * Boxed so a missing version stays null; getConfigVersion maps it to 0, which shouldUpgrade
     * relies on.
     */
    @SerializedName("version")
    private Integer mVersion;
    @SerializedName("status")
    private Status mStatus;

    @SerializedName("settings")
    private Settings mSettings;
    private long mTimestamp;

    public Config() {
        mTimestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * A missing version counts as 0 through getConfigVersion, so a config without a version field
     * also asks for an upgrade.
     */
    public boolean shouldUpgrade() {
        return getConfigVersion() == 0;
    }

    public void setConfigVersion(int version) {
        mVersion = version;
    }

    public int getConfigVersion() {
        return mVersion != null ? mVersion : 0;
    }

    public Status getStatus() {
        // On a missing block each call builds a new Status whose fields are all null, so every
        // Status getter falls back to its default; nothing is cached.
        return mStatus != null ? mStatus : new Status();
    }

    public Settings getSettings() {
        // As with getStatus, a missing block yields a fresh Settings on each call, so every
        // setting comes from its default.
        return mSettings != null ? mSettings : new Settings();
    }

    /**
     * Status fields stay raw strings and are parsed only inside the getters.
     */
    public class Status {
        @SerializedName("appStatus")
        private String mAppStatus;
        @SerializedName("signInStatus")
        private String mSignInStatus;
        @SerializedName("appStoreUrl")
        private String mAppStoreUrl;
        @SerializedName("message")
        private String mMessage;
        @SerializedName("title")
        private String mTitle;


        /**
         * Example: "force-upgrade" becomes "FORCE_UPGRADE" and maps to FORCE_UPGRADE; text
         * matching no constant makes Enum.valueOf throw IllegalArgumentException.
         */
        public AppStatus getAppStatus() {
            // A missing status is treated as undefined
            return mAppStatus != null ? AppStatus.valueOf(mAppStatus.replace("-", "_").toUpperCase(Locale.UK)) : AppStatus.UNDEFINED;
        }

        /**
         * Parsed on each call; any text other than "enabled" or "disabled", in any case, makes
         * valueOf throw IllegalArgumentException.
         */
        public SignInStatus getSignInStatus() {
            // Assume null status is bad and consider the sign in to be disabled
            return mSignInStatus != null ? SignInStatus.valueOf(mSignInStatus.toUpperCase(Locale.UK)) : SignInStatus.DISABLED;
        }

        /**
         * Missing texts read as "--", so callers get a placeholder string rather than null.
         */
        public String getAppStoreUrl() {
            return mAppStoreUrl != null ? mAppStoreUrl : "--";
        }

        public String getMessage() {
            return mMessage != null ? mMessage : "--";
        }

        public String getTitle() {
            return mTitle != null ? mTitle : "--";
        }

        /**
         * True only for ENABLED and SUSPENDED, so a missing status, which reads as UNDEFINED,
         * counts as not alive; each of the three comparisons parses the status again.
         */
        public boolean isAppAlive() {
            return getAppStatus() != AppStatus.KILLED && getAppStatus() != AppStatus.FORCE_UPGRADE && getAppStatus() != AppStatus.UNDEFINED;
        }

        public boolean statusIsUndefined() {
            return getAppStatus() == AppStatus.UNDEFINED;
        }

        public boolean isAppSuspended() {
            return getAppStatus() == AppStatus.SUSPENDED;
        }

        public boolean isSignInStatusEnabled() {
            return getSignInStatus() == SignInStatus.ENABLED;
        }
    }

    /**
     * Inner class, so each Settings belongs to a Config; every field is optional and read through
     * a getter that supplies a default.
     */
    public class Settings {
        // Base URLs
        @SerializedName("configBaseUrl")
        private String mConfigBaseUrl;
        @SerializedName("locationSearchBaseUrl")
        private String mLocationSearchBaseUrl;
        @SerializedName("postcodeLookupBaseUrl")
        private String mPostcodeLookupBaseUrl;
        @SerializedName("locationGeoLookupBaseUrl")
        private String mLocationGeoLookupBaseUrl;
        @SerializedName("weatherBaseUrl")
        private String mWeatherBaseUrl;
        @SerializedName("localWarningsBaseUrl")
        private String mLocalWarningsBaseUrl;
        @SerializedName("ukWarningsUrl")
        public String mUkWarningsUrl;
        @SerializedName("signInBaseUrl")
        public String mSignInBaseUrl;
        @SerializedName("signInRedirectUrl")
        public String mSignInRedirectUrl;

        // Paths
        @SerializedName("weatherPath")
        private String mWeatherPath;
        @SerializedName("locationSearchPath")
        private String mLocationSearchPath;
        @SerializedName("postcodeLookupPath")
        private String mPostcodeLookupPath;
        @SerializedName("locationGeoLookupPath")
        private String mLocationGeoLookupPath;
        @SerializedName("localWarningsPath")
        private String mLocalWarningsPath;

        // Which requests are allowed
        @SerializedName("allowLocationSearch")
        private Boolean mAllowLocationSearch;
        @SerializedName("allowReverseGeoLocationLookups")
        private Boolean mAllowReverseGeoLocationLookups;
        @SerializedName("allowWeatherRequests")
        private Boolean mAllowWeatherRequests;
        @SerializedName("allowLocalWarningsRequests")
        private Boolean mAllowLocalWarningsRequests;
        @SerializedName("allowUkWarningsRequests")
        private Boolean mAllowUkWarningsRequests;
        @SerializedName("signInEnabled")
        private Boolean mSignInEnabled;

        // Numeric config values
        @SerializedName("maxSimultaneousRequests")
        private Integer mMaxSimultaneousRequests;
        @SerializedName("repeatFailedRequestAfterSeconds")
        private Integer mRepeatFailedRequestAfterSeconds;
        @SerializedName("configPollingRateSeconds")
        private Integer mConfigPollingRateSeconds;
        @SerializedName("maximumFavourites")
        private Integer mMaximumFavourites;
        @SerializedName("dataStaleAfterHours")
        private Integer mDataStaleAfterHours;
        @SerializedName("dataExpiredAfterHours")
        private Integer mDataExpiredAfterHours;
        @SerializedName("locationGeoRequestMinIntervalMinutes")
        private Integer mLocationGeoRequestMinIntervalMinutes;
        @SerializedName("geoLookupCacheHours")
        private Integer mGeoLookupCacheHours;
        @SerializedName("weatherRequestIntervalMinutes")
        private Integer mWeatherRequestIntervalMinutes;
        @SerializedName("localWarningsRequestIntervalMinutes")
        private Integer mLocalWarningsRequestIntervalMinutes;
        @SerializedName("minGustSpeedMph")
        private Integer mMinGustSpeedMph;
        @SerializedName("expiryToleranceMinutes")
        private Integer mExpiryToleranceMinutes;

        // Monitoring toggles
        @SerializedName("analyticsEnabled")
        private Boolean mAnalyticsEnabled;
        @SerializedName("realUserMonitoringEnabled")
        private Boolean mRealUserMonitoringEnabled;

        // Getters start here

        public String getConfigBaseUrl() {
            // Swaps the first environment marker in the URL for the current environment's text,
            // for the remote value and the Constants default alike. Matching starts at the
            // leftmost position where any alternative fits, so a host holding "stage.api" has that
            // whole segment replaced, not just "api". The dots are regex wildcards, so "test-api"
            // matches too, and replaceFirst treats $ and \ in the replacement text as special.
            return mConfigBaseUrl != null ? mConfigBaseUrl.replaceFirst("(test.api)|(int.api)|(stage.api)|(api)", App.getEnvironment().toString()) : Constants.CONFIG_BASE_URL.replaceFirst("(test.api)|(int.api)|(stage.api)|(api)", App.getEnvironment().toString());
        }

        public String getLocationSearchBaseUrl() {
            // Unlike the config base URL, this and the other base URLs are returned as given, with
            // no environment rewriting.
            return mLocationSearchBaseUrl != null ? mLocationSearchBaseUrl : Constants.LOCATION_SEARCH_BASE_URL;
        }

        public String getPostcodeLookupBaseUrl() {
            return mPostcodeLookupBaseUrl != null ? mPostcodeLookupBaseUrl : Constants.POSTCODE_LOOKUP_BASE_URL;
        }

        public String getLocationGeoLookupBaseUrl() {
            return mLocationGeoLookupBaseUrl != null ? mLocationGeoLookupBaseUrl : Constants.LOCATION_GEO_LOOKUP_BASE_URL;
        }

        public String getWeatherBaseUrl() {
            return mWeatherBaseUrl != null ? mWeatherBaseUrl : Constants.WEATHER_BASE_URL;
        }

        public String getLocalWarningsBaseUrl() {
            return mLocalWarningsBaseUrl != null ? mLocalWarningsBaseUrl : Constants.LOCAL_WARNINGS_BASE_URL;
        }

        public String getUkWarningsUrl() {
            return mUkWarningsUrl != null ? mUkWarningsUrl : Constants.UK_WARNINGS_URL;
        }

        public String getSignInBaseUrl() {
            return mSignInBaseUrl != null ? mSignInBaseUrl : Constants.BBC_ID_BASE_URL;

        }

        public String getSignInRedirectUrl() {
            return mSignInRedirectUrl != null ? mSignInRedirectUrl : Constants.BBC_ID_REDIRECT_URI;
        }

        public String getWeatherPath() {
            // Every {locid} becomes %s, so the result is a pattern whose slot takes the location
            // id.
            return mWeatherPath != null ? mWeatherPath.replace("{locid}", "%s") : Constants.WEATHER_PATH.replace("{locid}", "%s");
        }

        public String getLocationSearchPath() {
            return mLocationSearchPath != null ? mLocationSearchPath.replace("{search}", "%s") : Constants.LOCATION_SEARCH_PATH.replace("{search}", "%s");
        }

        public String getPostcodeLookupPath() {
            return mPostcodeLookupPath != null ? mPostcodeLookupPath.replace("{postcode}", "%s") : Constants.POSTCODE_LOOKUP_PATH.replace("{postcode}", "%s");
        }

        public String getLocationGeoLookupPath() {
            // Both {lat} and {lon} become %s, so the slots are positional and filled in the order
            // they appear: in a template with {lon} before {lat}, the first value supplied lands
            // in the lon slot.
            return mLocationGeoLookupPath != null ? mLocationGeoLookupPath.replace("{lat}", "%s").replace("{lon}", "%s") : Constants.LOCATION_GEO_LOOKUP_PATH.replace("{lat}", "%s").replace("{lon}", "%s");
        }

        public String getLocalWarningsPath() {
            // Every {gssID} becomes %s; String.replace is case-sensitive, so the token must match
            // this exact case.
            return mLocalWarningsPath != null ? mLocalWarningsPath.replace("{gssID}", "%s") : Constants.LOCAL_WARNINGS_PATH.replace("{gssID}", "%s");
        }

        public boolean allowLocationSearch() {
            // The null check comes first, so a missing Boolean never reaches unboxing; the
            // remaining allow and enabled getters follow the same pattern.
            return mAllowLocationSearch != null ? mAllowLocationSearch : Constants.ALLOW_LOCATION_SEARCH;
        }

        public boolean allowReverseGeoLocationLookups() {
            return mAllowReverseGeoLocationLookups != null ? mAllowReverseGeoLocationLookups : Constants.ALLOW_REVERSE_GEO_LOCATION_LOOKUPS;
        }

        public boolean allowWeatherRequests() {
            return mAllowWeatherRequests != null ? mAllowWeatherRequests : Constants.ALLOW_WEATHER_REQUESTS;
        }

        public boolean allowLocalWarningsRequests() {
            return mAllowLocalWarningsRequests != null ? mAllowLocalWarningsRequests : Constants.ALLOW_LOCAL_WARNINGS_REQUESTS;
        }

        public boolean allowUkWarningsRequests() {
            return mAllowUkWarningsRequests != null ? mAllowUkWarningsRequests : Constants.ALLOW_UK_WARNINGS_REQUESTS;
        }

        public boolean allowSignInRequests() {
            return mSignInEnabled != null ? mSignInEnabled : Constants.ALLOW_SIGN_IN_REQUESTS;
        }

        public int getMaxSimultaneousRequests() {
            // Numeric settings likewise fall back to Constants when absent; a value present as 0
            // or negative is returned unchanged.
            return mMaxSimultaneousRequests != null ? mMaxSimultaneousRequests : Constants.MAX_SIMULTANEOUS_REQUESTS;
        }

        public int getRepeatFailedRequestAfterSeconds() {
            return mRepeatFailedRequestAfterSeconds != null ? mRepeatFailedRequestAfterSeconds : Constants.REPEAT_FAILED_REQUEST_AFTER_SECONDS;
        }

        public int getConfigPollingRateSeconds() {
            return mConfigPollingRateSeconds != null ? mConfigPollingRateSeconds : Constants.CONFIG_POLLING_RATE_SECONDS;
        }

        public int getMaximumFavourites() {
            return mMaximumFavourites != null ? mMaximumFavourites : Constants.MAXIMUM_FAVOURTES;
        }

        public int getDataStaleAfterHours() {
            return mDataStaleAfterHours != null ? mDataStaleAfterHours : Constants.DATA_STALE_AFTER_HOURS;
        }

        public int getDataExpiredAfterHours() {
            return mDataExpiredAfterHours != null ? mDataExpiredAfterHours : Constants.DATA_EXPIRED_AFTER_HOURS;
        }

        public int getLocationGeoRequestMinIntervalMinutes() {
            return mLocationGeoRequestMinIntervalMinutes != null ? mLocationGeoRequestMinIntervalMinutes : Constants.LOCATION_GEO_REQUEST_MIN_INTERVAL_MINUTES;
        }

        public int getGeoLookupCacheHours() {
            return mGeoLookupCacheHours != null ? mGeoLookupCacheHours : Constants.GEO_LOOKUP_CACHE_HOURS;
        }

        public int getWeatherRequestIntervalMinutes() {
            return mWeatherRequestIntervalMinutes != null ? mWeatherRequestIntervalMinutes : Constants.WEATHER_REQUEST_INTERVAL_MINUTES;
        }

        public int getLocalWarningsRequestIntervalMinutes() {
            return mLocalWarningsRequestIntervalMinutes != null ? mLocalWarningsRequestIntervalMinutes : Constants.LOCAL_WARNINGS_REQUEST_INTERVAL_MINUTES;
        }

        public boolean getAnalyticsEnabled() {
            return mAnalyticsEnabled != null ? mAnalyticsEnabled : Constants.ANALYTICS_ENABLED;
        }

        public boolean getRealUserMonitoringEnabled() {
            return mRealUserMonitoringEnabled != null ? mRealUserMonitoringEnabled : Constants.REAL_USER_MONITORING_ENABLED;
        }

        public String getWeatherFullPath() {
            // Plain concatenation with no separator added: base and path must already carry any
            // slash between them, so base "x/" and path "y/%s" give "x/y/%s".
            return getWeatherBaseUrl() + getWeatherPath();
        }

        public String getLocationSearchFullPath() {
            return getLocationSearchBaseUrl() + getLocationSearchPath();
        }

        public String getPostcodeLookupFullPath() {
            return getPostcodeLookupBaseUrl() + getPostcodeLookupPath();
        }

        public String getLocationGeoLookupFullPath() {
            return getLocationGeoLookupBaseUrl() + getLocationGeoLookupPath();
        }

        public String getLocalWarningsFullPath() {
            return getLocalWarningsBaseUrl() + getLocalWarningsPath();
        }

        public int getMinGustSpeedMph() {
            return mMinGustSpeedMph != null ? mMinGustSpeedMph : Constants.MIN_GUST_SPEED_MPH;
        }

        public int getExpiryToleranceMinutes() {
            // The fallback is the literal 120 rather than a Constants value.
            return mExpiryToleranceMinutes != null ? mExpiryToleranceMinutes : 120;
        }
    }
}
