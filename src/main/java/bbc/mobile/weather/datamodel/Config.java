/*
 * Holds one configuration snapshot as a serializable object graph: a Config with a version string,
 * a Status block and a Settings block, each reached through plain getters and setters that do no
 * validation or conversion. Status and Settings are inner, non-static classes, so an instance can
 * only be created through an existing Config (for example config.new Status()) and keeps a hidden
 * reference to it. Serializing a Status or Settings on its own therefore also writes out the
 * enclosing Config, and that works only because Config itself implements Serializable.
 */
package bbc.mobile.weather.datamodel;

import java.io.Serializable;

/**
 * Data model for the Weather App config
 * 
 */
public class Config implements Serializable
{
	/**
	 * Java serialization compares this value with the one stored in the stream and throws
	 * InvalidClassException on a mismatch, so it is bumped when the field layout changes in an
	 * incompatible way.
	 */
	private static final long serialVersionUID = 2L;
	public static final String FORCE_UPGRADE = "force-upgrade";
	public static final String SUSPEND = "suspended";
	public static final String KILLED = "Killed";

	/**
	 * All three fields stay null until their setters run, and the getters return null in that case
	 * rather than an empty object.
	 */
	private Status status;
	private Settings settings;
	private String version;

	//-----------------------------------------------------------------
	// Getters and setters
	//-----------------------------------------------------------------
	public Status getStatus() { return status; }
	public void setStatus(Status status) { this.status = status; }
	public Settings getSettings() { return settings; }
	public void setSettings(Settings settings) { this.settings = settings; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }

	//---------------------------------------------------------------------------------------
	// Status class
	//---------------------------------------------------------------------------------------

	public class Status implements Serializable
	{
		/**
		 * Each nested class keeps its own serialVersionUID, independent of the outer class's
		 * value, so the two are versioned separately.
		 */
		private static final long serialVersionUID = 1L;

		private String appStatus;
		private String message;
		private String appStoreUrl;
		private String title;

		//-----------------------------------------------------------------
		// Getters and setters
		//-----------------------------------------------------------------
		public String getAppStatus() { return appStatus; }
		public void setAppStatus(String appStatus) { this.appStatus = appStatus; }
		public String getAppStoreUrl() { return appStoreUrl; }
		public void setAppStoreUrl(String appStoreUrl) { this.appStoreUrl = appStoreUrl; }
		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
	}

	//---------------------------------------------------------------------------------------
	// Settings class
	//---------------------------------------------------------------------------------------

	public class Settings implements Serializable
	{
		/**
		 * This UID is checked separately from Config's, so changing these fields only requires
		 * bumping this one.
		 */
		private static final long serialVersionUID = 2L;

		/**
		 * The flags use the Boolean wrapper, so each starts as null and a getter can return null
		 * before its setter has run; a caller unboxing that into a primitive boolean gets a
		 * NullPointerException. The setters take a primitive boolean, so once set, a flag can no
		 * longer be returned to null.
		 */
		private Boolean allowLocationSearch;
		private Boolean allowReverseGeoLocationLookups;
		private Boolean allowWeatherRequests;
		/**
		 * Base URLs and paths are stored as separate strings and this class never joins them, so
		 * any caller building a request must combine each pair itself.
		 */
		private String configBaseUrl;
		/**
		 * Numeric settings are typed as the abstract Number, so the concrete subclass depends on
		 * whoever fills the object. Callers pick intValue or longValue, which truncate fractions;
		 * for example, 2.5 read with longValue gives 2. The unit of each value is in the field
		 * name: seconds, minutes or hours.
		 */
		private Number configPollingRateSeconds;
		private Number dataExpiredAfterHours;
		private Number dataStaleAfterHours;
		private Number geoLookupCacheHours;
		private String locationGeoLookupBaseUrl;
		private String locationGeoLookupPath;
		private Number locationGeoRequestMinIntervalMinutes;
		private String locationSearchBaseUrl;
		private String locationSearchPath;
		private Number maxSimultaneousRequests;
		private Number maximumFavourites;
		private Number minPollenAlert;
		private Number minPollutionAlert;
		private Number minUVAlert;
		private String postcodeLookupBaseUrl;
		private String postcodeLookupPath;
		private Number repeatFailedRequestAfterSeconds;
		private String weatherBaseUrl;


		private String weatherPath;
		private Number weatherRequestIntervalMinutes;

		private String localWarningsBaseUrl;
		private String localWarningsPath;
		private Number localWarningsRequestIntervalMinutes;
		private Boolean allowLocalWarningsRequests;

		private String ukWarningsUrl;
		private Boolean allowUkWarningsRequests;

		private Boolean analyticsEnabled;
		private Boolean realUserMonitoringEnabled;

        private Number minGustSpeedMph;

		//-----------------------------------------------------------------
		// Getters and setters
		//-----------------------------------------------------------------
		public Boolean getAllowLocationSearch() { return allowLocationSearch; }
		/**
		 * Autoboxing turns the primitive argument into a Boolean, so this setter can never store
		 * null.
		 */
		public void setAllowLocationSearch(boolean allowLocationSearch) { this.allowLocationSearch = allowLocationSearch; }

		public Boolean getAllowReverseGeoLocationLookups() { return allowReverseGeoLocationLookups; }
		public void setAllowReverseGeoLocationLookups(boolean allowReverseGeoLocationLookups) { this.allowReverseGeoLocationLookups = allowReverseGeoLocationLookups; }

		public Boolean getAllowWeatherRequests() { return allowWeatherRequests; }
		public void setAllowWeatherRequests(boolean allowWeatherRequests) { this.allowWeatherRequests = allowWeatherRequests; }

		public String getConfigBaseUrl() { return configBaseUrl; }
		public void setConfigBaseUrl(String configBaseUrl) { this.configBaseUrl = configBaseUrl; }

		/**
		 * The value is returned exactly as stored, with no unit conversion; callers scale seconds
		 * to milliseconds themselves.
		 */
		public Number getConfigPollingRateSeconds() { return configPollingRateSeconds; }
		public void setConfigPollingRateSeconds(Number configPollingRateSeconds) { this.configPollingRateSeconds = configPollingRateSeconds; }

		public Number getDataExpiredAfterHours() { return dataExpiredAfterHours; }
		public void setDataExpiredAfterHours(Number dataExpiredAfterHours) { this.dataExpiredAfterHours = dataExpiredAfterHours; }

		public Number getDataStaleAfterHours() { return dataStaleAfterHours; }
		public void setDataStaleAfterHours(Number dataStaleAfterHours) { this.dataStaleAfterHours = dataStaleAfterHours; }

		public Number getGeoLookupCacheHours() { return geoLookupCacheHours; }
		public void setGeoLookupCacheHours(Number geoLookupCacheHours) { this.geoLookupCacheHours = geoLookupCacheHours; }

		public String getLocationGeoLookupBaseUrl() { return locationGeoLookupBaseUrl; }
		public void setLocationGeoLookupBaseUrl(String locationGeoLookupBaseUrl) { this.locationGeoLookupBaseUrl = locationGeoLookupBaseUrl; }

		public String getLocationGeoLookupPath() { return locationGeoLookupPath; }
		public void setLocationGeoLookupPath(String locationGeoLookupPath) { this.locationGeoLookupPath = locationGeoLookupPath; }

		public Number getLocationGeoRequestMinIntervalMinutes() { return locationGeoRequestMinIntervalMinutes; }
		public void setLocationGeoRequestMinIntervalMinutes(Number locationGeoRequestMinIntervalMinutes) { this.locationGeoRequestMinIntervalMinutes = locationGeoRequestMinIntervalMinutes; }

		public String getLocationSearchBaseUrl() { return locationSearchBaseUrl; }
		public void setLocationSearchBaseUrl(String locationSearchBaseUrl) { this.locationSearchBaseUrl = locationSearchBaseUrl; }

		public String getLocationSearchPath() { return locationSearchPath; }
		public void setLocationSearchPath(String locationSearchPath) { this.locationSearchPath = locationSearchPath; }

		public Number getMaxSimultaneousRequests() { return maxSimultaneousRequests; }
		public void setMaxSimultaneousRequests(Number maxSimultaneousRequests) { this.maxSimultaneousRequests = maxSimultaneousRequests; }

		public Number getMaximumFavourites() { return maximumFavourites; }
		public void setMaximumFavourites(Number maximumFavourites) { this.maximumFavourites = maximumFavourites; }

		public Number getMinPollenAlert() { return minPollenAlert; }
		public void setMinPollenAlert(Number minPollenAlert) { this.minPollenAlert = minPollenAlert; }

		public Number getMinPollutionAlert() { return minPollutionAlert; }
		public void setMinPollutionAlert(Number minPollutionAlert) { this.minPollutionAlert = minPollutionAlert; }

		public Number getMinUVAlert() { return minUVAlert; }
		public void setMinUVAlert(Number minUVAlert) { this.minUVAlert = minUVAlert; }

		public String getPostcodeLookupBaseUrl() { return postcodeLookupBaseUrl; }
		public void setPostcodeLookupBaseUrl(String postcodeLookupBaseUrl) { this.postcodeLookupBaseUrl = postcodeLookupBaseUrl; }

		public String getPostcodeLookupPath() { return postcodeLookupPath; }
		public void setPostcodeLookupPath(String postcodeLookupPath) { this.postcodeLookupPath = postcodeLookupPath; }

		public Number getRepeatFailedRequestAfterSeconds() { return repeatFailedRequestAfterSeconds; }
		public void setRepeatFailedRequestAfterSeconds(Number repeatFailedRequestAfterSeconds) { this.repeatFailedRequestAfterSeconds = repeatFailedRequestAfterSeconds; }

		public String getWeatherBaseUrl() { return weatherBaseUrl; }
		public void setWeatherBaseUrl(String weatherBaseUrl) { this.weatherBaseUrl = weatherBaseUrl; }

		public String getWeatherPath() { return weatherPath; }
		public void setWeatherPath(String weatherPath) { this.weatherPath = weatherPath; }

		public Number getWeatherRequestIntervalMinutes() {	return weatherRequestIntervalMinutes;	}
		public void setWeatherRequestIntervalMinutes(Number weatherRequestIntervalMinutes)	{	this.weatherRequestIntervalMinutes = weatherRequestIntervalMinutes;	}

		public String getLocalWarningsBaseUrl()                      {  return localWarningsBaseUrl;                          }
		public void setLocalWarningsBaseUrl(String localWarningsBaseUrl)  {  this.localWarningsBaseUrl = localWarningsBaseUrl;   }

		public String getLocalWarningsPath()                         {  return localWarningsPath;                             }
		public void setLocalWarningsPath(String localWarningsPath)    {  this.localWarningsPath = localWarningsPath;            }

		public Number getLocalWarningsRequestIntervalMinutes()       {  return localWarningsRequestIntervalMinutes;           }
		public void setLocalWarningsRequestIntervalMinutes(Number localWarningsRequestIntervalMinutes) {  this.localWarningsRequestIntervalMinutes = localWarningsRequestIntervalMinutes;  }

		public Boolean getAllowLocalWarningsRequests()               {  return allowLocalWarningsRequests;                    }
		/**
		 * Like the other flag setters, this takes a primitive boolean, so a warnings flag that was
		 * absent stays null only until its first set.
		 */
		public void setAllowLocalWarningsRequests(boolean allowLocalWarningsRequests)            {  this.allowLocalWarningsRequests = allowLocalWarningsRequests;           }

		public String getUkWarningsUrl()                             {  return ukWarningsUrl;                                 }
		public void setUkWarningsUrl(String ukWarningsUrl)           {  this.ukWarningsUrl = ukWarningsUrl;                         }

		public Boolean getAllowUkWarningsRequests()                  {  return allowUkWarningsRequests;                       }
		public void setAllowUkWarningsRequests(boolean allowUkWarningsRequests)               {  this.allowUkWarningsRequests = allowUkWarningsRequests;          }

		public Boolean getAnalyticsEnabled()                                       {  return analyticsEnabled;                    }
		public void setAnalyticsEnabled(boolean analyticsEnabled)           {  this.analyticsEnabled = analyticsEnabled;      }

        public Boolean getRealUserMonitoringEnabled() { return realUserMonitoringEnabled; }

        /**
         * Stores an autoboxed value, so after this call the getter no longer returns null.
         */
        public void setRealUserMonitoringEnabled(boolean realUserMonitoringEnabled) {
            this.realUserMonitoringEnabled = realUserMonitoringEnabled;
        }

        /* Minimum gust speed in mph */
        public Number getMinGustSpeedMph()                                  {  return minGustSpeedMph;                      }
        /**
         * Accepts null, which puts the field back into its unset state, unlike the Boolean setters
         * above.
         */
        public void setMinGustSpeedMph(Number minGustSpeedMph)              {  this.minGustSpeedMph = minGustSpeedMph;      }
	}
}
