/*
 * Holds the weather answer for one location as a tree of inner classes: a night flag, a
 * last-updated string, a location with optional forecast and country sub-records, an array of
 * per-day forecasts, and a config status with keyed OsType entries. Each day pairs a summary
 * report with detailed timeslot reports. Most readings are boxed Integer or String, so an absent
 * value stays null instead of becoming 0. Because every nested class is non-static, each instance
 * belongs to an enclosing WeatherJson.
 */
package bbc.mobile.weather.json;

import java.util.HashMap;

/**
 * JavaBean representing the response from a weather query for a single location.
 */
public class WeatherJson {

	private Boolean isNight;
	private String lastUpdated;
	/**
	 * The field and its type share the name location; Java keeps field and type names apart, so
	 * both resolve.
	 */
	private location location;
	private ForecastDetail[] forecasts;
	/**
	 * Typed as the nested WeatherJson.ConfigStatus below, which inside this class shadows the
	 * package-level ConfigStatus of the same name; the two have different fields.
	 */
	private ConfigStatus configStatus;

	
	//=================================================================
	// CONFIG STATUS / FLAGPOLE STATUS
	//	
	public ConfigStatus getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(ConfigStatus configStatus) {
		this.configStatus = configStatus;
	}

	/**
	 * Holds a name, a map of config versions by string key and a flagpole flag for one entry of
	 * ConfigStatus.osTypes.
	 */
	public class OsType {
		private HashMap<String, String> configVersions;
		private String osName;
		/**
		 * Starts true, so an OsType whose flag is never set reports a normal flagpole; the
		 * package-level ConfigStatus flags start false instead.
		 */
		private boolean flagpoleIsNormal = true;

		public String getOsName() {
			return osName;
		}

		public void setOsName(String osName) {
			this.osName = osName;
		}

		public boolean isFlagpoleIsNormal() {
			return flagpoleIsNormal;
		}

		public void setFlagpoleIsNormal(boolean flagpoleIsNormal) {
			this.flagpoleIsNormal = flagpoleIsNormal;
		}

		public HashMap<String, String> getConfigVersions() {
			return configVersions;
		}

		public void setConfigVersions(HashMap<String, String> configVersions) {
			this.configVersions = configVersions;
		}
	}

	public class ConfigStatus {
		/**
		 * Maps string keys to OsType entries; null until set, since it has no initializer.
		 */
		private HashMap<String, OsType> osTypes;
		/**
		 * Defaults to true, like OsType.flagpoleIsNormal.
		 */
		private boolean sharedFlagpolesAreNormal = true;

		public boolean isSharedFlagpolesAreNormal() {
			return sharedFlagpolesAreNormal;
		}

		public void setSharedFlagpolesAreNormal(boolean sharedFlagpolesAreNormal) {
			this.sharedFlagpolesAreNormal = sharedFlagpolesAreNormal;
		}

		public HashMap<String, OsType> getOsTypes() {
			return osTypes;
		}

		public void setOsTypes(HashMap<String, OsType> osTypes) {
			this.osTypes = osTypes;
		}
	}

	//=================================================================
	// LOCATION (how is the name of the location spelled and where is it?)
	//
	public class location {
		private String geoId;
		private String gssId;
		private String name;
		private double latitude;
		private double longitude;
		private String pressureArea;
		private forecast forecast;
		private country country;

		/**
		 * Prefers the location's own geoId and falls back to the forecast sub-record's. With its
		 * own geoId null and the forecast's set, it returns the forecast's; with both missing, or
		 * no forecast, it returns null; its own geoId wins when set, even if the forecast's
		 * differs.
		 */
		public String getGeoId() {
			return
				this.geoId != null ? geoId :
				(forecast != null) ? forecast.getGeoId() : null;
		}
		
		public String getName() {
			return name;
		}

		public String getGssId() {
			return gssId;
		}

		/**
		 * String concatenation calls the toString of forecast and country, printing null for a
		 * missing sub-record rather than throwing.
		 */
		public String toString() {
			return "location(" +
				"geoid=" + geoId +
				" gssId=" + gssId +
				" name=" + name +
				" latitude=" + latitude +
				" longitude=" + longitude +
				" pressureArea=" + pressureArea +
				" " + forecast +
				" " + country +
				")";
		}
	}

	/**
	 * Package-private with no setters; its only getter is getGeoId, which location.getGeoId uses
	 * as a fallback.
	 */
	class forecast
	{
		private String geoId;
		private String weatherId;
		private String name;
		private double latitude;
		private double longitude;

		public String getGeoId() { return geoId; }

		/**
		 * Because the class is non-static, even this no-argument constructor needs an enclosing
		 * WeatherJson instance.
		 */
		public forecast() {}

		public String toString() {
			return "forecast(" +
				"weatherId=" + weatherId +
				" geoId=" + geoId +
				" name=" + name +
				" latitude=" + latitude +
				" longitude=" + longitude +
				")";
		}
	}

	/**
	 * Package-private; toString prints its nearby sub-record, which has no getter.
	 */
	class country
	{
		private String code;
		/**
		 * A String field named country inside the class country; the field and the type do not
		 * clash.
		 */
		private String country;
		private String name;
		private String geoId;
		private double latitude;
		private double longitude;
		private nearby nearby;

		public country() {}

		public String toString() {
			return "country(" +
				"country=" + country +
				" code=" + code +
				" name=" + name +
				" geoId=" + geoId +
				" latitude=" + latitude +
				" longitude=" + longitude +
				" nearby=" + nearby +
				")";
		}
	}

	class nearby {
		private String zoomLevel;
		/**
		 * Kept as a single String, not a list, and printed as it is.
		 */
		private String locations;

		public nearby() {}

		public String toString() {
			return "nearby(" +
				"zoomLevel=" + zoomLevel +
				" locations=" + locations +
				")";
		}
	}

	
	//=================================================================
	// ENCLOSING CLASS
	//
	public boolean getIsNight() {
		// Boxed field: a null value, as when it was never set, reads as false rather than throwing
		// on unboxing.
		return isNight != null ? isNight.booleanValue() : false;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public location getLocation() {
		return location;
	}

	public ForecastDetail[] getForecasts() {
		return forecasts;
	}

	public String toString() {
		// Requires location and forecasts to be non-null; shows only the number of forecast days.
		return "LocationWeather(" +
			"lastUpdated=" + lastUpdated +
			" " + location.toString() +
			" forecasts[" + forecasts.length + "])";
	}
	
	
	//=================================================================
	// FORECASTS (one forecast per day)
	//	
	public class ForecastDetail {
		private ForecastSummary summary;
		private ForecastDetailed detailed;

		public ForecastSummary getSummary() {
			return summary;
		}

		public ForecastDetailed getDetailed() {
			return detailed;
		}

		/**
		 * Prints summary and detailed through their toString, or null when either is missing.
		 */
		public String toString() {
			return "forecastDetail(" +
				summary +
				" " + detailed +
				")";
		}
	}

	//=================================================================
	// SUMMARY (of one forecast day)
	//
	public class ForecastSummary {		
		private String lastUpdated;
		private ForecastSummaryReport report;

		public ForecastSummaryReport getReport() {
			return report;
		}

		public String toString() {
			return "summary(" +
				"lastUpdated=" + lastUpdated +
				" " + report +
				")";
		}
	}

	//=================================================================
	// SUMMARY REPORT (of one forecast day) 
	//
	public class ForecastSummaryReport {
		private String localDate;
		/**
		 * Boxed Integer, so callers must check for null before unboxing; the same holds for every
		 * temperature, wind, pollen, pollution and UV value in this report.
		 */
		private Integer weatherType;
		private String weatherTypeText;

		public String getLocalDate() {
			return localDate;
		}

		public Integer getWeatherType() {
			return weatherType;
		}

		public String getWeatherTypeText() {
			return weatherTypeText;
		}
		
		/**
		 * The getters come before the temperature fields they read; Java allows method bodies to
		 * use fields declared later.
		 */
		public Integer getMaxTempC() {
			return maxTempC;
		}

		public Integer getMinTempC() {
			return minTempC;
		}

		public Integer getMaxTempF() {
			return maxTempF;
		}

		public Integer getMinTempF() {
			return minTempF;
		}

		public Integer getMostLikelyHighTemperatureC() {
			return mostLikelyHighTemperatureC;
		}

		public Integer getMostLikelyHighTemperatureF() {
			return mostLikelyHighTemperatureF;
		}

		public Integer getMostLikelyLowTemperatureC() {
			return mostLikelyLowTemperatureC;
		}

		public Integer getMostLikelyLowTemperatureF() {
			return mostLikelyLowTemperatureF;
		}

		private Integer maxTempC;
		private Integer maxTempF;		
		private Integer minTempC;
		private Integer minTempF;
		private Integer mostLikelyHighTemperatureC;
		private Integer mostLikelyHighTemperatureF;
		private Integer mostLikelyLowTemperatureC;
		private Integer mostLikelyLowTemperatureF;
		
		private String windDirection;
		private Integer windSpeedMph;
		private Integer windSpeedKph;
		private String windDirectionFull;
		private Integer pollenIndex;
		private String pollenIndexText;
		private Integer pollutionIndex;
		private String pollutionIndexText;
		private Integer uvIndex;
		private String uvIndexText;
		private String sunrise;
		private String sunset;
		
		public String getWindDirection()    { return windDirection; }
		public Integer getPollenIndex()      { return pollenIndex; }
		public Integer getPollutionIndex()   { return pollutionIndex; }
		/**
		 * The getter spells UVIndex, while the field it reads is uvIndex.
		 */
		public Integer getUVIndex()     { return uvIndex; }
		public String getWindDirectionFull() { return windDirectionFull; }
		public Integer getWindSpeedMph()     { return windSpeedMph; }
		public Integer getWindSpeedKph()     { return windSpeedKph; }
		public String getSunrise()           { return sunrise; }
	    public String getSunset()            { return sunset; }

		/**
		 * Shows only weather type text, sunrise, sunset and full wind direction.
		 */
		public String toString() {
			return "report(" +
				"weatherTypeText=" + weatherTypeText +
				" sunrise=" + sunrise +
				" sunset" + sunset + 
				" windDirectionFull=" + windDirectionFull +
				")";
		}
	}
    

	
	//=================================================================
	// DETAILED (of one forecast day)
	//
	public class ForecastDetailed     {
		private String lastUpdated;
		private timeslotReport[] reports;
		
		/**
		 * May return null; toString handles that case, but this getter passes the value on
		 * unchanged.
		 */
		public timeslotReport[] getReports()   {
			return reports;
		}
		
		/**
		 * Shows the count and only the first report: null gives reports[null], an empty array
		 * gives reports[0], and three reports give reports[3 0=...] with the first
		 * timeslotReport's text.
		 */
		public String toString() {
			return "detailed(" + 
				"lastUpdated=" + lastUpdated + 
				" reports[" +
				(reports == null ? "null" : 
					(
						reports.length + 
						(reports.length > 0 ? 
							" 0="+reports[0] : 
							""
						)
					)
				) + 
				"]" +
				")";
		}
	}
		
	//=================================================================
	// TIMESLOT REPORT (of one forecast day)
	//
	public class timeslotReport {
		private String timeslot;
		private Integer weatherType;
		private String weatherTypeText;
		private String windDirection;
		private String windDirectionFull;
		private String localDate;
		private Integer timeslotLength;
		private Integer temperatureC;
		private Integer temperatureF;
		/**
		 * Lower and upper bounds for the max and min temperatures in both scales; the accessors
		 * capitalize Max and Min, unlike these field names.
		 */
		private Integer lowermaxTemperatureC;
		private Integer uppermaxTemperatureC;
		private Integer lowerminTemperatureC;
		private Integer upperminTemperatureC;
		private Integer lowermaxTemperatureF;
		private Integer uppermaxTemperatureF;
		private Integer mostLikelyLowTemperatureC;
		private Integer mostLikelyLowTemperatureF;
		private Integer mostLikelyHighTemperatureC;
		private Integer mostLikelyHighTemperatureF;
		private Integer lowerminTemperatureF;
		private Integer upperminTemperatureF;
		private String dayGroup;
		private Integer windSpeedMph;
		private Integer windSpeedKph;
		private Integer gustSpeedMph;
		private Integer gustSpeedKph;
		private Integer humidity;
		private Integer pressure;
		/**
		 * Visibility is a String, unlike the numeric wind, humidity and pressure readings.
		 */
		private String visibility;
				
		public String getTimeslot() { return timeslot; }

		public Integer getWeatherType() {
			return weatherType;
		}

		public String getWeatherTypeText() {
			return weatherTypeText;
		}
		
		public Integer getTimeslotLength() {
			return timeslotLength;
		}

		public Integer getTemperatureC() {
			return temperatureC;
		}
		public Integer getTemperatureF() {
			return temperatureF;
		}
		public Integer getLowerMaxTemperatureC() {
			return lowermaxTemperatureC;
		}
		public Integer getUpperMaxTemperatureC() {
			return uppermaxTemperatureC;
		}		
		public Integer getLowerMinTemperatureC() {
			return lowerminTemperatureC;
		}
		public Integer getUpperMinTemperatureC() {
			return upperminTemperatureC;
		}		
		public Integer getLowerMaxTemperatureF() {
			return lowermaxTemperatureF;
		}		
		public Integer getUpperMaxTemperatureF() {
			return uppermaxTemperatureF;
		}
		public Integer getLowerMinTemperatureF() { return lowerminTemperatureF; }

		public Integer getMostLikelyLowTemperatureC() {
			return mostLikelyLowTemperatureC;
		}

		public Integer getMostLikelyLowTemperatureF() {
			return mostLikelyLowTemperatureF;
		}

		public Integer getMostLikelyHighTemperatureC() {
			return mostLikelyHighTemperatureC;
		}

		public Integer getMostLikelyHighTemperatureF() {
			return mostLikelyHighTemperatureF;
		}

		public Integer getUpperMinTemperatureF() {
			return upperminTemperatureF;
		}
		
		public String getDayGroup() {
			return dayGroup;
		}
		
		public String getWindDirection()     { return windDirection; }
		public String getWindDirectionFull() { return windDirectionFull; }
		public Integer getWindSpeedMph()     { return windSpeedMph; }
		public Integer getWindSpeedKph()     { return windSpeedKph; }
		public Integer getGustSpeedKph()	 { return gustSpeedKph; }
		/**
		 * Gust speeds are the only values in this class with setters, so they alone can be changed
		 * through methods after the report is built.
		 */
		public void    setGustSpeedKph(Integer p){ gustSpeedKph=p; }
		public Integer getGustSpeedMph()	 { return gustSpeedMph; }
		public void    setGustSpeedMph(Integer p){ gustSpeedMph=p; }
		public Integer getHumidity()         { return humidity; }
		public String  getVisibility()       { return visibility; }
		public Integer getPressure()		 { return pressure; }
		
		/**
		 * Shows timeslot, Celsius temperature, slot length and full wind direction only;
		 * ForecastDetailed.toString embeds this text for its first report.
		 */
		public String toString() {
			return "timeslotReport(" + 
				"timeslot=" + timeslot +
				" temperatureC=" + temperatureC + 
				" timeslotLength=" + timeslotLength + 
				" windDirectionFull=" + windDirectionFull +				
				")";
		}
	}
}
