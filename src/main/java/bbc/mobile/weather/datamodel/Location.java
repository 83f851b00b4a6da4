package bbc.mobile.weather.datamodel;

import android.content.Context;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.TextUtils;

/**
 * 
 * Data model for the base location object, holding its weather and warnings data.
 * 
 */
public class Location {
  
  private static final String TAG = "Location";

  private String mLocationId;
  private String mGssId;
  private String mLocationName;
  private String mLocationContainer;

  private LocationWeather mLocationWeather;
  private LocationWarnings mLocationWarnings;
  
  /**
   * Every location starts with this ambience drawable until setAmbience replaces it.
   */
  private int mAmbienceResouceID = R.drawable.sky_1;
  
  /* This attribute is used to detect if we ever tried to refresh the weather for
   * this location (whether its successful or not).
   * If this field is false, then we never attempted to re-fetch the weather.
   * If this field is true, then we have attempted a fetch previously.
   */
  private boolean mRefreshEverAttempted;
  
  /* A flag that indicates, at any time, whether this location is refreshing the weather or not.
   */
  private boolean mIsRefreshing;

  public Location(String locationId, String gssId, String locationName, String locationContainer) {
    mLocationId = locationId;
    mGssId = gssId;
    mLocationName = locationName;
    mLocationContainer = locationContainer;
  }

  /**
   * Returns true if the location's weather information is older than
   * WeatherRequestIntervalMinutes
   */
  public boolean isWeatherDataOld() {
    boolean isWeatherDataOld = false;
    // Minutes are converted to milliseconds in long arithmetic. The default 10 gives 10 * 60 *
    // 1000 = 600,000 ms. longValue() drops fractions, so a setting of 2.5 acts as 2 minutes.
    long refreshFrequencyInForeground = App.getNumberConfigSetting("WeatherRequestIntervalMinutes", 10).longValue() * 60 * 1000;
    // No weather at all counts as old. Data exactly as old as the interval still counts as fresh,
    // because the test is strictly greater.
    if (mLocationWeather == null || System.currentTimeMillis() - mLocationWeather.getUpdatedTimestamp() > refreshFrequencyInForeground) {
      isWeatherDataOld = true;
    }
    return isWeatherDataOld;
  }
  
  /**
   * Is there any forecast info at all?
   */
  public boolean hasForecastData(){
    return mLocationWeather != null;
  }

  /**
   * Returns true if the location's weather is older than the widget's
   * refresh frequency
   */
  public boolean isWeatherDataOldForWidget() {
    boolean isWeatherDataOld = false;
    // Same rule as isWeatherDataOld, but the age in milliseconds is compared directly with
    // Helper.getWidgetRefreshFrequency().
    if (mLocationWeather == null || System.currentTimeMillis() - mLocationWeather.getUpdatedTimestamp() > Helper.getWidgetRefreshFrequency()) {
      isWeatherDataOld = true;
    }
    return isWeatherDataOld;
  }

  /**
   * Returns true if the location's weather information is older than
   * DataExpiredAfterHours
   */
  public boolean isWeatherDataExpired() {
    boolean isWeatherDataExpired = false;
    // The default of 24 hours is 24 * 60 * 60 * 1000 = 86,400,000 ms.
    long durationWeatherDataExpired = App.getNumberConfigSetting("DataExpiredAfterHours", 24).longValue() * 60 * 60 * 1000;
    if (mLocationWeather == null || System.currentTimeMillis() - mLocationWeather.getUpdatedTimestamp() > durationWeatherDataExpired) {
      isWeatherDataExpired = true;
    }
    return isWeatherDataExpired;
  }

  public boolean isWarningsDataOld() {
    boolean isWarningsDataOld = false;
    // The default of 3 minutes is 180,000 ms. Age is measured from the last fetch timestamp.
    long refreshFrequencyInForeground = App.getNumberConfigSetting("LocalWarningsRequestIntervalMinutes", 3).longValue() * 60 * 1000;
    // Once getLocationWarnings() has run, this field is never null, so from then on only that
    // object's timestamp decides.
    if (mLocationWarnings == null || System.currentTimeMillis() - mLocationWarnings.getLastFetchedTimeStamp() > refreshFrequencyInForeground) {
      isWarningsDataOld = true;
    }
    return isWarningsDataOld;
  }

  public boolean shouldRequestWarningsData() {
    // Without a GSS id no warnings request is made, however old the data is.
    return isWarningsDataOld() && !TextUtils.isNullOrEmpty(getGssId());
  }

  /**
   * This is true as soon as getLocationWarnings() has been called, even if nothing was ever
   * fetched, because that getter creates an empty object.
   */
  public boolean hasWarningsData() {
    return (mLocationWarnings != null);
  }

  public String getLocationId() {
    return mLocationId;
  }

  public String getGssId() {
    return mGssId;
  }

  public String getLocationName() {
    return mLocationName;
  }

  public String getLocationContainer() {
    return mLocationContainer;
  }
  
  /**
   * Retrieve the actual weather object.
   */
  public LocationWeather getLocationWeather() {
    return mLocationWeather;
  }

  /**
   * The weather name replaces the current name only when it is non-empty. The GSS id is always
   * overwritten, with "" when the weather is null, so the id passed to the constructor is lost.
   * Whichever of this and setLocationWarnings runs last decides the id.
   */
  public void setLocationWeather(LocationWeather locationWeather) {
    mLocationWeather = locationWeather;
    if (mLocationWeather != null) {
      // Use the location name from the forecast object if it is non-empty
      String weatherLocationName = mLocationWeather.getName();
      if (weatherLocationName != null && weatherLocationName.length() > 0) {
        if (!weatherLocationName.equals(mLocationName)) {
          mLocationName = weatherLocationName;
        }
      }
    }

    // Set the gssID
    mGssId = (mLocationWeather != null) ? mLocationWeather.getGssId() : "";
  }

  /**
   * Never returns null. An empty LocationWarnings is created and kept on first access, which
   * changes what hasWarningsData and isWarningsDataOld report.
   */
  public LocationWarnings getLocationWarnings() {
    if (mLocationWarnings == null) {
      mLocationWarnings = new LocationWarnings();
    }
    return mLocationWarnings;
  }

  /**
   * Passing null clears the warnings and sets the GSS id to "", so shouldRequestWarningsData stays
   * false until an id is set again.
   */
  public void setLocationWarnings(LocationWarnings locationWarnings) {
    mLocationWarnings = locationWarnings;

    // Set the gssID
    mGssId = (mLocationWarnings != null) ? mLocationWarnings.getGssId() : "";
  }

  public boolean hasWeatherForecasts() {
    return (mLocationWeather != null && mLocationWeather.hasWeatherForecasts());
  }

  public boolean hasWarnings() {
    return (mLocationWarnings != null && mLocationWarnings.hasWarnings());
  }

  public int getAmbience() {
    return mAmbienceResouceID;
  }

  public void setAmbience(int ambienceResouceID) {
    mAmbienceResouceID = ambienceResouceID;
  }

  /**
   * Get a temperature to display for the location. If there are timeslots in
   * the current weather day, it is the temperature of the first timeslot.
   * Otherwise it is the maximum temperature for the day. At night it is the
   * minimum temperature for the day.
   * 
   * @return The temperature to display
   */
  public Integer getCurrentTemperature() {
    Integer latestKnownTemperature = null;

    if (mLocationWeather != null) {
      WeatherForecasts weatherForecast = mLocationWeather.getFirstWeatherForecast();
      if (weatherForecast != null) {
        WeatherDaySummary wds = weatherForecast.getWeatherDay();
        if (wds != null) {
          if (wds.getTimeslots().size() > 0) {
            // See if the timeslots data gives us something more up to date
            Integer timeslotTemperature = ((WeatherDayTimeslot) wds.getTimeslots().get(0)).getTemperature();
            // A null timeslot temperature falls through to the day's minimum or maximum below.
            if (timeslotTemperature != null) {
              latestKnownTemperature = timeslotTemperature;
            }
          }
          // Night uses the day's minimum and day uses the maximum. The result stays null when
          // there is no forecast or day summary.
          if (latestKnownTemperature == null) {
            // No timeslot display option, so get the max or min temperature
            if (mLocationWeather.getIsNight()) {
              latestKnownTemperature = wds.getMinTemp();
            } else {
              latestKnownTemperature = wds.getMaxTemp();
            }
          }
        }
      }
    }
    return latestKnownTemperature;
  }

  public int getCurrentWeatherTypeResID(Context context) {
    // This default is returned when there is no weather, forecast or day summary.
    int weatherTypeResID = R.drawable.weathertype_small_99;
    if (mLocationWeather != null) {
      WeatherForecasts weatherForecast = mLocationWeather.getFirstWeatherForecast();
      if (weatherForecast != null) {
        WeatherDaySummary wds = weatherForecast.getWeatherDay();
        if (wds != null) {
          if (wds.getTimeslots().size() > 0) {
            weatherTypeResID = ((WeatherDayTimeslot) wds.getTimeslots().get(0)).getWeatherTypeResID(context, Helper.WeatherGraphicSize.SMALL_REVERSE);
            // A first timeslot that maps to weathertype_small_reverse_99 is not used; the day
            // summary's graphic replaces it.
            if (weatherTypeResID != R.drawable.weathertype_small_reverse_99) {
              return weatherTypeResID;
            }
          }
          weatherTypeResID = wds.getWeatherTypeResID(context, Helper.WeatherGraphicSize.SMALL_REVERSE);
        }
      }
    }
    return weatherTypeResID;
  }

  public String getCurrentWeatherDescription() {
    String weatherDescription = null;
    if (mLocationWeather != null) {
      WeatherForecasts weatherForecast = mLocationWeather.getFirstWeatherForecast();
      if (weatherForecast != null) {
        WeatherDaySummary wds = weatherForecast.getWeatherDay();
        if (wds != null) {
          if (wds.getTimeslots().size() > 0) {
            // See if the timeslots data gives us something more up to date
            String timeslotWeatherDescription = ((WeatherDayTimeslot) wds.getTimeslots().get(0)).getWeatherTypeText();
            if (timeslotWeatherDescription != null) {
              weatherDescription = timeslotWeatherDescription;
            }
          }
          if (weatherDescription == null) {
            // No timeslot display option, so get the weather for the day
            weatherDescription = wds.getWeatherDescription();
          }
        }
      }
    }
    return weatherDescription;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Location(");
    sb.append("mLocationId=").append(mLocationId);
    sb.append(" mLocationName=").append(mLocationName);
    sb.append(" mLocationContainer=").append(mLocationContainer);
    sb.append(")");
    return sb.toString();
  }
  
  //-----------------------------------------------------------------------------------------------------------------------
  // Methods for dealing with the mRefreshEverAttempted and mIsRefreshing fields
  //-----------------------------------------------------------------------------------------------------------------------
  public boolean getRefreshEverAttempted() {
    return mRefreshEverAttempted;
  }
  
  public void clearRefreshEverAttempted() {
    mRefreshEverAttempted = false;    
  }
  
  public boolean getIsRefreshing() {
    return mIsRefreshing;
  }
  
  /**
   * Sets a flag that indicates this location's refresh status. Attempts to set mRefreshEverAttempted to true as well
   * if it has never been set.
   */
  public void setIsRefreshing(boolean isRefreshing) {
    mIsRefreshing = isRefreshing;
    // mRefreshEverAttempted only ever turns true here, when a refresh starts. Only
    // clearRefreshEverAttempted sets it back to false.
    if (!mRefreshEverAttempted && mIsRefreshing) {
      mRefreshEverAttempted = true;
    }
  }

}
