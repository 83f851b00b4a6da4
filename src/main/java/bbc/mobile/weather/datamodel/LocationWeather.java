package bbc.mobile.weather.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Forecasts for one location, kept in insertion order. Index 0 is the first forecast added.
 */
public class LocationWeather implements Serializable {

    private static final String TAG = "LocationWeather";
    private static final long serialVersionUID = 0L;

    private String mLocationId;
    private String mName;
    private String mLastUpdatedTime;
    private boolean mIsNight = false;
    private String mGssId;
    private ArrayList<WeatherForecasts> mWeather = new ArrayList<WeatherForecasts>();
    private long mUpdatedTimestamp;

    public LocationWeather(final String pocationId, final String gssId, final String name,
            final boolean isNight, final String lastUpdatedTime, final long updatedTimestamp) {
        mLocationId = pocationId;
        mName = name;
        mIsNight = isNight;
        mLastUpdatedTime = lastUpdatedTime;
        mUpdatedTimestamp = updatedTimestamp;
        mGssId = gssId;
    }

    /**
     * Adds weather to the list.
     */
    public void addWeather(final WeatherForecasts weather) {
        mWeather.add(weather);
    }

    /**
     * @return The name of the location
     */
    public String getName() {
        return mName;
    }

    /**
     * @return Location ID
     */
    public String getLocationId() {
        return mLocationId;
    }

    /**
     * @return Timestamp for when the weather was received
     */
    public long getUpdatedTimestamp() {
        return mUpdatedTimestamp;
    }

    /**
     * Stores the given value unchanged. Any offset must already be applied by the caller.
     */
    public void setmUpdatedTimestampBack10Mins(final long updatedTimestamp) {
        mUpdatedTimestamp = updatedTimestamp;
    }

    /**
     * @return True if its night at the location
     */
    public boolean getIsNight() {
        return mIsNight;
    }

    /**
     * @return GSSID associated with this weather
     */
    public String getGssId() {
        return mGssId;
    }

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public ArrayList<WeatherForecasts> getWeatherForecasts() {
        return mWeather;
    }

    /**
     * @param dayNumber Day number to be obtained from list
     * @return {@link WeatherForecasts} object related to the day chosen <br>
     * Returns Null if the day chosen is not part of the list
     */
    public WeatherForecasts getWeatherForecast(final int dayNumber) {
        // dayNumber is a list index and must be non-negative. A negative value passes the size
        // check and makes get throw. An index past the end returns null.
        return (mWeather.size() > dayNumber) ? mWeather.get(dayNumber) : null;
    }

    public WeatherForecasts getFirstWeatherForecast() {
        return (mWeather.size() > 0) ? mWeather.get(0) : null;
    }

    public boolean hasWeatherForecasts() {
        return mWeather.size() > 0;
    }

    @Override
    public String toString() {
        return "LocationWeather(" + "locationId=" + getLocationId() + " name=" + getName()
                + " isNight=" + getIsNight() + " updatedTimestamp=" + getUpdatedTimestamp() + ")";
    }

}
